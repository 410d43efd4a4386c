/*
 * Draws group headers for a RecyclerView whose rows map to a list of SuspensionItems. A row starts
 * a group when it is the first item or its tag differs from the previous item's. getItemOffsets
 * reserves groupHeaderHeight above each such row, and onDraw paints a rounded header with the tag
 * into that gap. onDrawOver paints a sticky header for the first visible item, pinned at the top
 * and pushed up as the next group arrives. All three methods map layout positions to data indices
 * through firstVisibleOffset and read the setter values on every pass.
 */
package elvemex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;

import java.util.List;

public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    private int textSize;
    private Paint paint;
    private int leftPadding;
    /**
     * Defaults to 0, which reserves no space and draws zero-height headers until
     * setGroupHeaderHeight is called.
     */
    private int groupHeaderHeight;
    private int backgroundColor;
    private int textColor;
    /**
     * Canvas x of the header text in both drawing paths; it is not shifted by leftPadding or the
     * parent's padding.
     */
    private int textX;
    private List<? extends SuspensionItem> data;
    private Rect bounds;
    private Typeface typeface;
    /**
     * Subtracted from layout positions to get data indices, and added back in onDrawOver to look a
     * view up by layout position.
     */
    private int firstVisibleOffset;

    public GroupHeaderDecoration(Context context, List<? extends SuspensionItem> data, RecyclerView recyclerView) {
        this(context, data, recyclerView, Typeface.DEFAULT);
    }

    public GroupHeaderDecoration(Context context, List<? extends SuspensionItem> data, RecyclerView recyclerView, Typeface typeface) {

        this.typeface = typeface;
        this.data = data;

        bounds = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);

        // the first child of a WoWoXRecyclerView is not a data item
        if (recyclerView instanceof WoWoXRecyclerView) {
            firstVisibleOffset = 1;
        } else {
            firstVisibleOffset = 0;
        }

    }

    public GroupHeaderDecoration setGroupHeaderHeight(int groupHeaderHeight) {
        this.groupHeaderHeight = groupHeaderHeight;
        return this;
    }

    public GroupHeaderDecoration setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public GroupHeaderDecoration setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public GroupHeaderDecoration setTextSize(int textSize) {
        this.textSize = textSize;
        // The paint must get the size here because both drawing paths compute the text baseline
        // from its font metrics.
        paint.setTextSize(this.textSize);
        return this;
    }


    public GroupHeaderDecoration setTextX(int textX) {
        this.textX = textX;
        return this;
    }

    public GroupHeaderDecoration setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
        return this;
    }


    /**
     * Path.addRoundRect reads eight values, x/y radius pairs for top-left, top-right, bottom-right
     * and bottom-left, so a replacement array needs at least eight entries; all zeros draws square
     * corners.
     */
    private float corner[] = {0, 0, 0, 0, 0, 0, 0, 0};

    public GroupHeaderDecoration setCornerRadii(float corner[]) {
        // The caller's array is kept by reference, so later edits to it show up on the next draw.
        this.corner = corner;
        return this;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = firstVisibleOffset; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // E.g. with an offset of 1, layout position 3 maps to data index 2, and the leading
            // extra row maps to -1, which the range check skips.
            int position = params.getViewLayoutPosition() - firstVisibleOffset;

            if (data == null || data.size() == 0
                    || position < 0 || position > data.size() - 1) {
                continue;
            }

            SuspensionItem memberEntity = data.get(position);
            if (memberEntity == null || !memberEntity.isShowSuspension()) {
                continue;
            }
            // For rows that show a suspension, the first data item always gets a header, and later
            // items only when the tag changes. E.g. tags A, A, B draw headers above indices 0 and
            // 2, matching the offsets reserved by getItemOffsets.
            if (position == 0) {
                drawHeader(c, left, right, view, params, position);
            } else {
                String currentGroupName = memberEntity.getSuspensionTag();
                if (TextUtils.isEmpty(currentGroupName)) {
                    return;
                }
                String previousName = data.get(position - 1).getSuspensionTag();
                if (!currentGroupName.equals(previousName)) {
                    drawHeader(c, left, right, view, params, position);
                }
            }
        }
    }

    /**
     * Paints into the gap reserved by getItemOffsets. The rect runs from groupHeaderHeight above
     * the child's top margin down to that margin, indented on the left by leftPadding.
     */
    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        String groupName = data.get(position).getSuspensionTag();
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        paint.setColor(backgroundColor);
        RectF rectF = new RectF(left + leftPadding, child.getTop() - params.topMargin - groupHeaderHeight, right, child.getTop() - params.topMargin);

        Path path = new Path();
        path.addRoundRect(rectF, corner, Path.Direction.CW);
        c.drawPath(path, paint);

        paint.setColor(textColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Half the font's full height minus its bottom gives the distance from the rect's centre
        // to the baseline. E.g. top -30 and bottom 8 give 19 - 8 = 11, so the text baseline sits
        // 11 px below centre and the glyphs look vertically centred.
        float offset = ((float) (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        float baseLine = rectF.centerY() + offset;
        c.drawText(groupName, textX, baseLine, paint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Only a LinearLayoutManager supplies the first visible position, so other layout managers
        // get no sticky header.
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = ((LinearLayoutManager) parent.getLayoutManager());
            // E.g. in a WoWoXRecyclerView, first visible layout position 0 gives index -1, and no
            // sticky header is drawn while the extra row is at the top.
            int index = manager.findFirstVisibleItemPosition() - firstVisibleOffset;

            if (data == null || data.size() == 0
                    || index < 0 || index > data.size() - 1) {
                return;
            }

            SuspensionItem memberEntity = data.get(index);
            if (memberEntity == null || !memberEntity.isShowSuspension()) {
                return;
            }

            String suspensionTag = data.get(index).getSuspensionTag();
            if (TextUtils.isEmpty(suspensionTag)) {
                return;
            }
            // The holder is null when that position has no laid-out view, and then nothing is
            // drawn.
            RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(index + firstVisibleOffset);
            if (holder == null) {
                return;
            }
            View child = holder.itemView;


            int viewBottom = child.getHeight() + child.getTop();
            boolean isAlignWithTop = false;

            // push the sticky header up when the next group reaches it
            if (index + 1 < data.size()) {
                // When the first visible item is the last of its group and its bottom rises above
                // the header height, the canvas shifts up by the shortfall. E.g. viewBottom 30
                // with height 48 translates by -18, so the incoming group's header appears to push
                // this one off.
                if (!suspensionTag.equals(data.get(index + 1).getSuspensionTag()) && viewBottom < groupHeaderHeight) {
                    isAlignWithTop = true;
                    c.save();
                    int dy = viewBottom - groupHeaderHeight;
                    c.translate(0, dy);
                }
            }

            paint.setColor(backgroundColor);

            // Pinned to the parent's top padding rather than to any child, so it stays put while
            // the rows scroll beneath it.
            RectF rectF = new RectF(parent.getPaddingLeft() + leftPadding, parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + groupHeaderHeight);

            Path path = new Path();
            path.addRoundRect(rectF, corner, Path.Direction.CW);
            c.drawPath(path, paint);


            paint.setColor(textColor);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float offset = ((float) (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
            float baseLine = rectF.centerY() + offset;
            c.drawText(suspensionTag, textX, baseLine, paint);

            // Restoring only when save was called keeps the canvas save/restore calls balanced.
            if (isAlignWithTop) {
                c.restore();
            }
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Uses the same group-start rule as onDraw: only the first row of each group gets
        // groupHeaderHeight of top space, and other rows keep the zero offsets from super.
        int position = params.getViewLayoutPosition() - firstVisibleOffset;

        if (data == null || data.size() == 0 || position < 0 || position > data.size() - 1) {
            return;
        }

        SuspensionItem memberEntity = data.get(position);
        if (!memberEntity.isShowSuspension()) {
            return;
        }
        if (position == 0) {
            outRect.set(0, groupHeaderHeight, 0, 0);
        } else {
            String currentGroupName = memberEntity.getSuspensionTag();
            if (TextUtils.isEmpty(currentGroupName)) {
                return;
            }
            String previousGroupName = data.get(position - 1).getSuspensionTag();
            if (!currentGroupName.equals(previousGroupName)) {
                outRect.set(0, groupHeaderHeight, 0, 0);
            }
        }
    }
}
