/*
 * A mutable Serializable record, so it can travel in intents as an extra; all fields stay zero,
 * false or null until the loader sets them.
 */
package com.sollavo.common.imagepicker.bean;

import java.io.Serializable;

/**
 * One image or video of the device's media store, as the picker pages and the preview pass it
 * around (also inside intents). Type 1 is an image, 2 a video, 3 the camera entry of the grid.
 */
public class MediaFile implements Serializable {

    private String path;
    private int type;
    /**
     * Size in bytes, as the media store reports it.
     */
    private long size;
    private long duration;
    /**
     * The selection state lives on the object, and the loader puts the same instance into several
     * folders, so that state is shared across them.
     */
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Length of a video in ms; 0 for images. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
