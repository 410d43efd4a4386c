/*
 * Groups the listener interface through which a face pager reports a tapped SeriesFace.
 */
package com.sollavo.busniess.im.callback;

import com.sollavo.busniess.im.face.SeriesFace;

/**
 * The callbacks of the face pagers.
 */
public class FaceCallbacks {

    /** A face of a group was tapped. */
    public interface FaceListener {
        void onSeriesFaceClick(SeriesFace face);
    }
}
