/*
 * Holds a name and a list that is created empty with the folder; callers fill it through the
 * returned list itself, since there is no add method.
 */
package com.sollavo.common.imagepicker.bean;

import java.util.ArrayList;

/**
 * A folder (media store bucket) of the picker and the files in it; the first folder of a load
 * holds all files.
 */
public class MediaFolder {

    private String name;
    private ArrayList<MediaFile> files = new ArrayList<>();

    public MediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MediaFile> getFiles() {
        return files;
    }
}
