/*
 * Base for the picker pages. It extends the shared pager and keeps an int type that each subclass
 * sets in its constructor to tell image and video pages apart. Its selection, loading and folder
 * hooks do nothing until a subclass overrides them, and getSelectFileList returns null here.
 */
package com.sollavo.common.imagepicker.view.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.common.imagepicker.bean.MediaFile;

import java.util.ArrayList;

public class BasePickerPager extends BasePager {
    protected int type;

    public BasePickerPager(@NonNull Context context) {
        super(context);
    }

    public BasePickerPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePickerPager(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getType() {
        return type;
    }

    public void clearSelection() {
    }

    public ArrayList<MediaFile> getSelectFileList() {
        return null;
    }

    public void initViews() {

    }

    public void selectFolder(int folderIndex) {

    }
}
