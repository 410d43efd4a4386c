/*
 * Declares what a background provider must expose: its drawable and view, setters for size and
 * bounds, and checks for visibility and readiness.
 */
package elvemex;

import android.graphics.drawable.Drawable;
import android.view.View;

interface BackgroundHost {
    public Drawable getDrawable();
    public void setSize(int width, int height);
    public void setBounds(int x, int y, int width, int height);
    public View getView();
    boolean isVisible();
    boolean isReady();
}
