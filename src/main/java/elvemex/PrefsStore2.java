/*
 * Wraps one named SharedPreferences file with a single editor that is created lazily. putValue and
 * removeValue queue changes, commitChanges writes them together with a "t" timestamp and reopens
 * the prefs, and getValue reads strings back.
 */
package elvemex;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore2 {

    public SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;
    public String prefsName = "";
    public Context context = null;

    public boolean readOnly = false;

    /**
     * Creates the editor on the first write and keeps it, so edits before and after a commit all
     * go through one editor. It stays null when no prefs were opened.
     */
    private void ensureEditor() {
        if (this.editor == null && this.prefs != null)
            this.editor = this.prefs.edit();
    }

    public PrefsStore2(Context context, String packageName, String prefsName, boolean privateMode, boolean readOnly) {
        this.readOnly = readOnly;
        this.prefsName = prefsName;
        this.context = context;

        if (context != null) {
            // Without a context, prefs stay null, so every read returns "" and every write is
            // dropped.
            this.prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        }

    }

    public void putValue(String key, String value) {

        // Null or empty keys are dropped silently.
        if (StringUtils.isNullOrEmpty(key)) { return ;}
        // "t" is reserved for the commit timestamp
        if (key.equals("t")) {
            return;
        }

        ensureEditor();

        if ( editor == null) { return ;}
        this.editor.putString(key, value);

    }

    public void removeValue(String key) {

        if (StringUtils.isNullOrEmpty(key)) { return ;}
        if (key.equals("t")) {
            return;
        }

        ensureEditor();

        if (editor == null) { return ;}
        this.editor.remove(key);

    }

    public boolean commitChanges() {
        boolean bRet = true;

        long time = System.currentTimeMillis();

        // With no editor there is nothing pending, so nothing is written and the result stays
        // true.
        if(editor != null)
        {
            // readOnly only suppresses the timestamp; queued values are still committed.
            if (!this.readOnly && this.prefs != null)
            {
                editor.putLong("t", time);
            }

            // commit writes synchronously, and a false return becomes the result.
            if (!editor.commit())
                bRet = false;
        }

        if (this.prefs != null && this.context != null) {
            this.prefs  = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        }

        return bRet;

    }

    public String getValue(String key) {


        String strRet = "";

        if (this.prefs != null) {
            String  strValue = this.prefs.getString(key, "");
            // A missing key, a stored empty string and missing prefs all give "".
            if (!StringUtils.isNullOrEmpty(strValue)) { return strValue;}

        }

        return strRet;

    }


}
