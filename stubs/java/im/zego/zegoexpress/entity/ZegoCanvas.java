// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
package im.zego.zegoexpress.entity;

import android.view.View;
import im.zego.zegoexpress.constants.ZegoViewMode;

public class ZegoCanvas {
    public View view;
    public ZegoViewMode viewMode = ZegoViewMode.ASPECT_FIT;

    public ZegoCanvas(View view) {
        this.view = view;
    }
}
