/*
 * Draws a view's content either as a full rectangle or cut to a circle, with an optional border
 * and a drawable centered on the circle. A static strategy picked from the SDK level decides how:
 * 0 fills a circle through a BitmapShader made from the view's drawing cache, 1 clips to a
 * circular Path, 2 draws the content unchanged. The content itself comes from a Painter. Under
 * strategy 0, updateShader must run before a circle can be drawn, and clearShader drops the cached
 * bitmap.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import elvemex.CircleWidget.Circle;

public class CircleImageDrawer {
    /**
     * Public and not final, so it can be reassigned after the static block; every switch reads the
     * current value, and draw throws IllegalStateException for any value but 0, 1 or 2 when a
     * circle is drawn.
     */
    public static int strategy;
    static {
        if (Build.VERSION.SDK_INT >= 21) {
            strategy = 2; // Android 5.0 以上
        } else if (Build.VERSION.SDK_INT >= 18) {
            strategy = 1; // Android 4.3 以上
        } else {
            strategy = 0; // Android 4.3 以下
        }
    }

    private View view;
    private Drawable placeholder;
    private Circle circle;

    private Paint borderPaint; // 绘制边框的 Paint
    private Paint bitmapPaint; // 绘制图片的 Paint
    private Painter painter;

    private boolean shaderReady;
    private boolean buildingCache;
    private Path path;

    /**
     * 绑定要绘制的视图和实际绘制者；边框默认透明，即不绘制
     */
    public CircleImageDrawer(View view, Painter painter) {
        this.view = view;
        this.painter = painter;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.TRANSPARENT);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
    }

    /**
     * 根据视图绘制缓存构建着色器
     */
    public void updateShader() {
        switch (strategy) {
            case 0:
                // While the cache is built, shaderReady is false, so hasCircle is false and draw
                // takes the full-rectangle branch, and buildingCache hides border and placeholder;
                // if the view's drawing reaches this drawer, the cached bitmap holds only the
                // painter's content.
                buildingCache = true;
                shaderReady = false;

                view.buildDrawingCache();
                Bitmap cache = view.getDrawingCache();
                // When the drawing cache is unavailable but the view has a nonzero size, the view
                // is drawn into a new ARGB_8888 bitmap of the same size instead.
                if (cache == null && view.getWidth() != 0 && view.getHeight() != 0) {
                    cache = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas cacheCanvas = new Canvas(cache);
                    view.draw(cacheCanvas);
                }
                if (cache != null) {
                    BitmapShader shader = new BitmapShader(cache,
                            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    bitmapPaint.setShader(shader);
                }

                buildingCache = false;
                shaderReady = true;
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    /**
     * 清理着色器和绘制缓存
     */
    public void clearShader() {
        switch (strategy) {
            case 0:
                // Clearing the ready flag first stops the next draw from taking the circle branch,
                // and the invalidate makes the view redraw without the shader.
                shaderReady = false;
                view.destroyDrawingCache();
                bitmapPaint.setShader(null);
                view.invalidate();
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    /**
     * 设置图片外圆
     */
    public void setCircle(Circle circle) {
        // A null argument turns circle mode off; otherwise the drawer fills its own Circle
        // instance from the argument rather than keeping the caller's object.
        if (circle == null) {
            this.circle = null;
        } else {
            if (this.circle == null) {
                this.circle = new Circle(circle);
            } else {
                this.circle.set(circle);
            }

            // 半径已覆盖整个视图时改用最大值标记
            if (GeometryUtils.nearlyEquals(circle.radius, computeCircleScale(circle), 0.0001F)) {
                this.circle.radius = Float.MAX_VALUE;
            }
        }
        updatePath(); // 刷新路径
    }

    /**
     * 获取图片外圆
     */
    public Circle getCircle() {
        if (circle == null) {
            return null;
        } else {
            // Works on a copy so callers cannot change the stored circle; when the copy reports
            // isValid, its radius is replaced by the value computed from the view size.
            Circle copy = new Circle(circle);
            if (copy.isValid()) {
                copy.radius = computeCircleScale(copy);
            }
            return copy;
        }
    }

    /**
     * 圆形图边框颜色设置
     */
    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        view.invalidate();
    }

    /**
     * 获取圆形图边框颜色
     */
    public int getBorderColor() {
        return borderPaint.getColor();
    }

    /**
     * 获取可绘制的图片
     */
    public Drawable getDrawable() {
        return placeholder;
    }

    /**
     * 设置可绘制的图像
     */
    public void setDrawable(Drawable placeholder) {
        this.placeholder = placeholder;
        view.invalidate();
    }

    /**
     * 更新裁剪用的 Path
     */
    private void updatePath() {
        // Only strategy 1 clips with the path, so the others skip rebuilding it; rewind empties it
        // first, and a null circle leaves it empty.
        switch (strategy) {
            case 1:
                path.rewind();
                if (circle != null) {
                    path.addCircle(circle.x, circle.y, circle.radius,
                            Path.Direction.CW);
                }
                break;
        }
        view.invalidate();
    }

    /**
     * 根据圆心和视图尺寸计算半径
     */
    private float computeCircleScale(Circle circle) {
        // Passes the circle center and the view bounds, from 0,0 to width,height, to
        // GeometryUtils.fitScale, so the result follows the view's current size.
        return GeometryUtils.fitScale(circle.x, circle.y, 0, 0, view.getWidth(), view.getHeight());
    }


    /**
     * 绘制相关操作
     */
    public void draw(Canvas canvas) {
        if (hasCircle()) {
            switch (strategy) {
                case 0:
                    // 使用drawCircle绘制圆图片
                    canvas.drawCircle(circle.x, circle.y, circle.radius, bitmapPaint);
                    if (shouldDrawBorder()) {
                        canvas.drawCircle(circle.x, circle.y, circle.radius, borderPaint);
                    }
                    break;
                case 1:
                    // 4.3 上裁剪圆，然后绘制
                    int checkpoint = canvas.save();
                    canvas.clipPath(path);
                    painter.draw(canvas);
                    if (shouldDrawBorder()) {
                        // The border rectangle is drawn inside the clip, so it only covers the
                        // circular path.
                        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), borderPaint);
                    }
                    canvas.restoreToCount(checkpoint);
                    break;
                case 2:
                    // 5.0 以上直接绘制
                    painter.draw(canvas);
                    if (shouldDrawBorder()) {
                        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), borderPaint);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unsupported strategy " + strategy);
            }
        } else {
            // 未设置成圆 绘制整个矩形
            painter.draw(canvas);
            if (shouldDrawBorder()) {
                canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), borderPaint);
            }
        }
        drawPlaceholder(canvas);
    }

    /**
     * 在圆心处绘制图像
     */
    private void drawPlaceholder(Canvas canvas) {
        if (hasPlaceholder()) {
            Rect rect = placeholder.getBounds();
            float w = rect.width();
            float h = rect.height();
            // Moves the origin so a drawable whose bounds start at 0,0 is centered on the circle;
            // bounds of 40 by 20 with center (100, 100) give dx 80 and dy 90. Translating back
            // afterwards keeps later drawing unshifted.
            float dx = circle.x - w / 2;
            float dy = circle.y - h / 2;
            canvas.translate(dx, dy);
            placeholder.draw(canvas);
            canvas.translate(-dx, -dy);
        }

    }


    /**
     * 有绘制内容且未裁剪为圆时返回 true
     */
    public boolean isOpaque() {
        return painter.hasContent() && !hasCircle();
    }

    /**
     * 是否存在Circle
     */
    private boolean hasCircle() {
        // Returns true only when a circle is set and its isValid() returns false; under strategy 0
        // the shader must also be ready.
        boolean valid = circle == null || circle.isValid();
        switch (strategy) {
            case 0:
                return !valid && shaderReady;
            default:
                return !valid;
        }
    }

    /**
     * 是否绘制边框
     */
    private boolean shouldDrawBorder() {
        // A fully transparent border color, the default from the constructor, turns the border
        // off.
        return !buildingCache && Color.alpha(borderPaint.getColor()) != 0;
    }

    /**
     * 是否绘制占位符
     */
    private boolean hasPlaceholder() {
        // Requires a circle because drawPlaceholder reads its center.
        return !buildingCache && placeholder != null && circle != null;
    }



    public interface Painter {

        void draw(Canvas canvas);

        boolean hasContent();
    }

}
