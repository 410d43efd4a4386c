/*
 * Applies a view's matrix transform to global or to local coordinates through the platform View
 * methods.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;

class ViewMatrixApi extends BaseViewMatrixApi {
    private static boolean sGlobalMatrixSupported = true;
    private static boolean sTransformToGlobalSupported = true;
    private static boolean sTransformSupported = true;

    @SuppressLint("NewApi")
    @Override
    public void transformToGlobal(View view, Matrix matrix) {
        // After a NoSuchMethodError the static flag stays false for the process, so later calls
        // return at once and leave the matrix unchanged.
        if (sTransformToGlobalSupported) {
            try {
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError noSuchMethodError) {
                sTransformToGlobalSupported = false;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void transformToLocal(View view, Matrix matrix) {
        // Has its own flag, so a missing local transform does not turn off the global one.
        if (sTransformSupported) {
            try {
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError noSuchMethodError) {
                sTransformSupported = false;
            }
        }
    }
}
