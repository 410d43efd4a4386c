/*
 * Checks WoWoActImagePicker against a fake media store. A ContentProvider registered under
 * MediaStore.AUTHORITY answers every query with three images, and the picker lists them in its
 * grid. Tests open the picker with the extras its callers pass and wait until the grid has items
 * and child views. They then tap cells or check boxes and read the "selectItems" list from the
 * result intent.
 */
package com.sollavo.common.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.garvavan.WoWoActImagePicker;
import com.xyz.wowokaihei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import elvemex.AppContext;

/** Picking images from the device's media store with the picker, opened as profile editing and chat open it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ImagePickerTest {

    /** The device's media store: three images in two folders. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows fill columns by position, so the picker's projection must have exactly three
            // columns for a path, a folder name and a long. MatrixCursor.addRow throws if a row's
            // length differs from the projection's.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The uri, selection and order are ignored, so every query gets the same three rows:
            // two in "Camera" and one in "Pictures".
            Object[][] rows = {{"/sdcard/DCIM/a.jpg", "Camera", 1000L}, {"/sdcard/DCIM/b.jpg", "Camera", 2000L},
                    {"/sdcard/Pictures/c.png", "Pictures", 3000L}};
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; getType, insert, delete and update report nothing and
            // change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        // What the app's start does first, until com.sollavo.BaseApplication is in the build.
        AppContext.setApplication(app);
        AppContext.setContext(app);
        // Content URIs under the media store authority now resolve to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Storage read and write permissions are granted before any picker is opened.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the picker with the given extras and waits up to 1000 rounds of 20 ms of looper time
     * and a 5 ms sleep. The wait ends once the adapter has items and the grid has children, since
     * the images arrive asynchronously. It returns even if the wait runs out, and the callers'
     * asserts then fail.
     */
    private static Activity open(Intent extras) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WoWoActImagePicker.class).putExtras(extras);
        Activity picker = Robolectric.buildActivity(WoWoActImagePicker.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        for (int i = 0; i < 1000 && (grid.getAdapter().getItemCount() == 0 || grid.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return picker;
    }

    /**
     * Lays the grid out again at 1080 by 1920, so that findViewHolderForAdapterPosition has
     * holders after any change.
     */
    private static RecyclerView grid(Activity picker) {
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void aSingleImagePickReturnsTheTappedImage() {
        // As profile editing opens it: one image, to be cropped, with the camera entry first.
        Intent extras = new Intent().putExtra("key_max_image_select_num", 1).putExtra("key_need_crop", true)
                .putExtra("key_take_pic", true);
        Activity picker = open(extras);
        RecyclerView grid = grid(picker);
        // Three images plus the camera entry asked for by "key_take_pic" make four items.
        assertEquals(4, grid.getAdapter().getItemCount());

        // The camera entry holds position 0, so position 2 is b.jpg. With a limit of one, tapping
        // the cell returns it at once.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> items = shadowOf(picker).getResultIntent().getStringArrayListExtra("selectItems");
        assertEquals(1, items.size());
        assertEquals("/sdcard/DCIM/b.jpg", items.get(0));
    }

    @Test
    public void checkedImagesComeBackUpToTheLimit() {
        Activity picker = open(new Intent().putExtra("key_max_image_select_num", 2));
        RecyclerView grid = grid(picker);
        // R.id.ag9 is the confirm button, and its text counts the checked images.
        TextView confirm = picker.findViewById(R.id.ag9);

        // Nothing chosen yet: the confirm takes no taps.
        assertTrue(!confirm.isEnabled());

        // Taps R.id.re in the first three cells. There is no camera entry here, so positions 0 to
        // 2 are a.jpg, b.jpg and c.jpg, and grid(picker) redoes the layout before each lookup.
        for (int i = 0; i < 3; i++) {
            grid(picker).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.re).performClick();
        }
        // The third is over the limit of two and is not taken.
        assertEquals("下一步(2)", confirm.getText().toString());

        confirm.performClick();
        assertTrue(picker.isFinishing());
        ArrayList<String> items = shadowOf(picker).getResultIntent().getStringArrayListExtra("selectItems");
        assertEquals(2, items.size());
        // The items come back in the order they were checked.
        assertEquals("/sdcard/DCIM/a.jpg", items.get(0));
        assertEquals("/sdcard/DCIM/b.jpg", items.get(1));
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("key_type", 0));
    }
}
