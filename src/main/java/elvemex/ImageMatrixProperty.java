/*
 * Animator property that reads and writes an ImageView's image matrix. get copies the view's
 * matrix into one reused Matrix, so each returned value is overwritten by the next get call.
 */
package elvemex;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public class ImageMatrixProperty extends Property {
    private final Matrix matrix = new Matrix();

    @Override
    public Object get(Object object) {
        return get((ImageView) object);
    }

    @Override
    public void set(Object object, Object value) {
        set((ImageView) object, (Matrix) value);
    }

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    public void set(ImageView object, Matrix value) {
        object.setImageMatrix(value);
    }

    public Matrix get(ImageView object) {
        matrix.set(object.getImageMatrix());
        return matrix;
    }
}
