package elvemex;

import android.view.animation.Interpolator;

abstract class LookupInterpolator implements Interpolator
{
    private final float step;
    private final float[] values;
    
    protected LookupInterpolator(final float[] values) {
        super();
        this.values = values;
        // The table needs at least two values. With 5 values, the step is 0.25.
        this.step = 1.0f / (this.values.length - 1);
    }
    
    public float getInterpolation(final float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // The index is clamped to length - 2, so values[position + 1] stays in range. With 5 values
        // and input = 0.6, position = 2 and the blend is 40% of the way from values[2] to values[3].
        final int position = Math.min((int)(input * (this.values.length - 1)), this.values.length - 2);
        return this.values[position] + (input - position * this.step) / this.step * (this.values[position + 1] - this.values[position]);
    }
}
