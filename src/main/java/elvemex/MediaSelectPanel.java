/*
 * Panel base exposing a type field through getType, with setType, release and clear-selection
 * hooks that do nothing here and a selected-file list that is null.
 */
package elvemex;

import android.content.Context;

import java.util.ArrayList;

public class MediaSelectPanel extends BasePanelView {
    protected int type;

    public MediaSelectPanel(Context context) {
        super(context);
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {

    }

    public void onRelease() {

    }

    public void onClearSelection() {

    }

    public ArrayList<MediaEntry> getSelectFileList() {
        return null;
    }
}
