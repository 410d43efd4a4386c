/*
 * animate only draws a line to (from, 0); isRunning always returns false.
 */
package elvemex;

public  class ViewAnimator {
    public void animate(float from, float to, float duration, DrawTarget target) {
        target.lineTo(from, 0);
    }

    boolean isRunning() {
        return false;
    }

}
