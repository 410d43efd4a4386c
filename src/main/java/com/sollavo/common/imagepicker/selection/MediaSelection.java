/*
 * Keeps one shared media-file selection behind the static instance; setMediaFiles replaces the
 * list's contents in place, and getMediaFiles returns that same live list rather than a copy.
 */
package com.sollavo.common.imagepicker.selection;

import com.sollavo.common.imagepicker.bean.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class MediaSelection {

    private List<MediaFile> mediaFiles = new ArrayList<>();
    public static MediaSelection instance = new MediaSelection();

    public static MediaSelection getInstance(){
        return instance;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles){
        // A null argument leaves the current selection as it is instead of clearing it.
        if(mediaFiles == null)
            return;
        clear();
        this.mediaFiles.addAll(mediaFiles);
    }
    public List<MediaFile> getMediaFiles(){
        return mediaFiles;
    }

    public void clear(){
        if(mediaFiles != null && mediaFiles.size()>0){
            mediaFiles.clear();
        }
    }

}
