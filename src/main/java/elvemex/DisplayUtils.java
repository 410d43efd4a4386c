package elvemex;

import android.content.Context;

public final class DisplayUtils {

    /**
     * dp 转换为像素
     */
    public static int dpToPx(Context context, double dp) {
        // Adds 0.5 before truncating to round, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5);
    }

    /**
     * dp 转换为像素, with the application's display density.
     */
    public static int dpToPx(double dp) {
        return dpToPx(AppContext.getContext(), dp);
    }
}
