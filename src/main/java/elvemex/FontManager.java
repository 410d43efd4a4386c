/*
 * Lazily created singleton that loads four typefaces from the app's assets once, then returns them
 * or applies them to TextViews. The first getInstance call performs all four asset loads, so
 * AppContext.getContext() must already return a usable context by then.
 */
package elvemex;

import android.graphics.Typeface;
import android.widget.TextView;

public class FontManager {

    private static FontManager instance;

    private Typeface montserratMedium;
    private Typeface montserratBold;
    private Typeface DINBold;
    private Typeface XiMai;



    private FontManager(){
        montserratMedium = Typeface.createFromAsset(AppContext.getContext().getAssets(), "sollavo/tff/wowo_Montserrat-Medium.ttf");
        montserratBold = Typeface.createFromAsset(AppContext.getContext().getAssets(), "sollavo/tff/wowo_Montserrat-Bold.ttf");
        DINBold = Typeface.createFromAsset(AppContext.getContext().getAssets(), "sollavo/tff/wowo_DIN-Bold.otf");
        XiMai = Typeface.createFromAsset(AppContext.getContext().getAssets(), "sollavo/tff/wowo_XiMai.ttf");

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two racing threads from both loading the fonts.
     */
    public static FontManager getInstance() {
        if(instance == null) {
            synchronized (FontManager.class) {
                if(instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    public Typeface getDinBold(){
        return DINBold;
    }

    public Typeface getXiMai(){
        return XiMai;
    }

    public void applyMontserratBold(TextView textView){
        textView.setTypeface(montserratBold);
    }
}
