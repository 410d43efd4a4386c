/*
 * Checks WoWoActImagePreview as the picker's grid opens it. The intent carries a deal type, the
 * index shown first, a selection limit and the list already selected, while the images to page
 * through come from the MediaSelection singleton. Tests tap check, next step and delete through
 * ids looked up by name, then read "selected_image_list" from the result. The next step's text
 * shows the selection count, and deleting the only image in edit mode returns an empty list.
 */
package com.sollavo.common.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.garvavan.WoWoActImagePreview;
import com.sollavo.common.imagepicker.bean.MediaFile;
import com.sollavo.common.imagepicker.selection.MediaSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import elvemex.AppContext;

/** The image preview, opened as the picker's grid opens it, selecting and deleting images. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ImagePreviewTest {

    @Before
    public void startApp() {
        // What the app's start does first, until com.sollavo.BaseApplication is in the build.
        AppContext.setApplication(ApplicationProvider.getApplicationContext());
        AppContext.setContext(ApplicationProvider.getApplicationContext());
    }

    /**
     * Builds one MediaFile of type 1 per path. Entries built separately with the same path are
     * expected to count as the same image as those in MediaSelection.
     */
    private static ArrayList<MediaFile> files(String... paths) {
        ArrayList<MediaFile> list = new ArrayList<>();
        for (String p : paths) {
            MediaFile f = new MediaFile();
            f.setPath(p);
            f.setType(1);
            list.add(f);
        }
        return list;
    }

    /**
     * Opens the preview with all four extras and lets it settle with one idle, a layout request
     * and 500 ms of looper time before returning it.
     */
    private static Activity open(String dealType, int index, int max, ArrayList<MediaFile> selected) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WoWoActImagePreview.class);
        intent.putExtra("deal_type", dealType);
        intent.putExtra("image_index", index);
        intent.putExtra("max_select_num", max);
        intent.putExtra("selected_image_list", selected);
        ActivityController<WoWoActImagePreview> c = Robolectric.buildActivity(WoWoActImagePreview.class, intent).setup();
        // Lets the first frame draw and the opening animation run.
        ShadowLooper.idleMainLooper();
        c.get().getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return c.get();
    }

    /**
     * Reads the id from com.xyz.sollavo.R.id by reflection, failing the test if no field has that
     * name.
     */
    private static int idOf(String name) {
        try {
            return com.xyz.sollavo.R.id.class.getField(name).getInt(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives the finish 20 × 100 ms of looper time, then requires RESULT_OK and returns the list
     * stored under "selected_image_list". The unchecked cast relies on that extra holding
     * MediaFile items.
     */
    private static List<MediaFile> finishAndRead(Activity a) {
        for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        return (List<MediaFile>) Shadows.shadowOf(a).getResultIntent().getSerializableExtra("selected_image_list");
    }

    @Test
    public void selectingAnImageAndGoingOnReturnsIt() {
        MediaSelection.getInstance().setMediaFiles(files("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // Index 1 shows b.jpg first, with a limit of 9 and nothing selected, so the button shows
        // no count.
        Activity a = open("deal_type_select", 1, 9, new ArrayList<MediaFile>());
        TextView next = a.findViewById(idOf("tv_next_step"));
        assertEquals("下一步", next.getText().toString());

        // Checking the shown image adds it, and the count appears in the button text.
        a.findViewById(idOf("iv_check")).performClick();
        assertEquals("下一步(1)", next.getText().toString());
        next.performClick();

        List<MediaFile> result = finishAndRead(a);
        assertEquals(1, result.size());
        assertEquals("/sdcard/b.jpg", result.get(0).getPath());
    }

    @Test
    public void checkTogglesAndStopsAtTheLimit() {
        MediaSelection.getInstance().setMediaFiles(files("/sdcard/a.jpg", "/sdcard/b.jpg"));
        ArrayList<MediaFile> already = files("/sdcard/a.jpg");
        // A limit of 1, already filled by a.jpg, while b.jpg is the image shown.
        Activity a = open("deal_type_select", 1, 1, already);
        TextView next = a.findViewById(idOf("tv_next_step"));

        // The limit of one is taken by a.jpg: b.jpg is not added.
        a.findViewById(idOf("iv_check")).performClick();
        assertEquals("下一步(1)", next.getText().toString());
        // Going back to a.jpg and tapping check again removes it.
        ((androidx.viewpager.widget.ViewPager) a.findViewById(idOf("viewPager"))).setCurrentItem(0);
        a.findViewById(idOf("iv_check")).performClick();
        assertEquals("下一步", next.getText().toString());

        // Nothing selected: next step does not leave the screen.
        next.performClick();
        // The same 2 s of looper time as finishAndRead, so staying open is not the result of too
        // short a wait.
        for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(!a.isFinishing());
    }

    @Test
    public void deletingTheLastImageInEditModeReturnsAnEmptyList() {
        // Edit mode on a single image, shown at index 0.
        Activity a = open("deal_type_edit", 0, 9, files("/sdcard/a.jpg"));
        a.findViewById(idOf("iv_delete")).performClick();
        // Deleting the last image finishes the screen with RESULT_OK and an empty list.
        assertEquals(0, finishAndRead(a).size());
    }
}
