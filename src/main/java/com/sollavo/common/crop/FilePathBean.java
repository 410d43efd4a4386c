/*
 * Holds the two file paths of one crop: targetPath is the source image that gets loaded and
 * cropPath is where the cropped result is written.
 */
package com.sollavo.common.crop;

import java.io.Serializable;

public class FilePathBean implements Serializable {


    /**
     * 裁剪后图片
     */

    private String cropPath;

    /**
     * 原始图片
     */
    private String targetPath;

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
