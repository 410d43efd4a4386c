/*
 * Sets a view's bounds through View.setLeftTopRightBottom and, after the first NoSuchMethodError,
 * skips the call for good.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * 默认实现，尝试调用setLeftTopRightBottom方法
 */
class DefaultViewBoundsSetter extends ViewMatrixApi {

    /**
     * Static, so one failure disables the call for every instance in the process.
     */
    private static boolean useSetLeftTopRightBottom = true;

    @SuppressLint("NewApi")
    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        if (useSetLeftTopRightBottom) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                // method unavailable on this device, stop trying
                useSetLeftTopRightBottom = false;
            }
        }
    }
}
