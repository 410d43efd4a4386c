/*
 * Serializable holder for the two paths of a crop: the source image to read and the file the
 * cropped PNG is written to. Both start null.
 */
package com.sollavo.common.crop;

import java.io.Serializable;

public class CropParams implements Serializable {
    //保存裁剪后图片路径
    private String cropPath;

    //被裁剪的图片路径
    private String targetPath;

    public CropParams() {
    }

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
