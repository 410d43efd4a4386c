/*
 * A lazily created singleton that keeps the skin options as a string in ConfigManager and checks
 * the files under the app's skin folder. Callers build image paths from getSkinPath and load them
 * with loadSkinDrawable.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

import org.json.JSONArray;

/**
 * The app skin: the polling config's "app_skin_conf" options are kept here, and the skin's images
 * (skin_main_top_bg.png, skin_bottom_tab_bg.png, skin_tabN_selected/normal.png, ...) are read
 * from the skin folder. A skin is on while options are configured and its folder holds files.
 */
public class SkinManager {

    private static final String KEY_SKIN_CONF = "polling_app_skin_conf";

    private static SkinManager instance;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * An empty or missing option list turns the skin off.
     */
    public void saveSkinConfig(JSONArray options) {
        // Stores the JSON text, or an empty string for null or empty options, and isSkinEnabled
        // treats the empty string as off.
        ConfigManager.getInstance().put(KEY_SKIN_CONF, options == null || options.length() == 0 ? "" : options.toString());
    }

    public boolean isSkinEnabled() {
        if (ConfigManager.getInstance().getString(KEY_SKIN_CONF, "").isEmpty()) {
            return false;
        }
        // list returns null when the folder is missing or unreadable, so a missing folder turns
        // the skin off, as an empty one does.
        String[] files = new File(getSkinPath()).list();
        return files != null && files.length > 0;
    }

    /**
     * The skin folder, ending in a separator.
     */
    public String getSkinPath() {
        return new File(AppContext.getContext().getFilesDir(), "skin").getAbsolutePath() + File.separator;
    }

    /**
     * Null when the file is missing or no image.
     */
    public BitmapDrawable loadSkinDrawable(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile returns null for a file that is not an image, and that null is passed on
        // here.
        return bitmap == null ? null : new BitmapDrawable(AppContext.getContext().getResources(), bitmap);
    }
}
