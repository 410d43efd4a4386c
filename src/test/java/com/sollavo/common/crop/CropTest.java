/*
 * Checks the crop flow from the caller's side. startCrop starts WoWoActImageCrop for a result with
 * request code 101, and the test then builds that activity itself from the started intent. setUp
 * writes a 400 by 300 red PNG as the picked image and deletes any crop file left over. Tests wait
 * for the crop view to get its drawable, tap done or cancel, then check the result code, the extra
 * echoed back and the file at the crop path.
 */
package com.sollavo.common.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.garvavan.WoWoActImageCrop;
import com.xyz.wowokaihei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import elvemex.AppContext;

/** Cropping a picked image: the crop screen opened by CropActivity.startCrop, as profile editing opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CropTest {

    /**
     * The caller whose started intents are read back.
     */
    private Activity host;
    /**
     * The picked image that the crop screen loads.
     */
    private File source;
    /**
     * Where the crop is written; an existing file here is only expected when a test creates it
     * itself.
     */
    private File target;

    @Before
    public void setUp() throws Exception {
        // What the app's start does first, until com.sollavo.BaseApplication is in the build.
        AppContext.setApplication(ApplicationProvider.getApplicationContext());
        AppContext.setContext(ApplicationProvider.getApplicationContext());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = ApplicationProvider.getApplicationContext().getCacheDir();
        source = new File(dir, "picked.png");
        target = new File(dir, "cropped.png");
        // Removes an earlier test's output, so that exists checks reflect only the current test.
        target.delete();
        // 400 by 300 is not square, so a result with equal sides shows that the crop made it
        // square.
        Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Opens the crop screen as a caller would. It returns only once the CropImageView R.id.ex has
     * a drawable, which means the picked image has loaded. The asserts on request code and class
     * fail first if startCrop started anything else.
     */
    private Activity openCrop() {
        CropActivity.startCrop(host, source.getAbsolutePath(), target.getAbsolutePath(), 3, false);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(WoWoActImageCrop.class.getName(), started.intent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(WoWoActImageCrop.class, started.intent).setup().get();
        waitFor(crop, new Check() {
            @Override
            public boolean done(Activity a) {
                return ((CropImageView) a.findViewById(R.id.ex)).getDrawable() != null;
            }
        });
        return crop;
    }

    interface Check {
        boolean done(Activity a);
    }

    /**
     * Polls the check up to 1000 times. Each round advances the main looper by 50 ms and sleeps 10
     * ms of real time so background work can post back, giving at most about 10 s of real time and
     * 50 s of looper time. The final assert makes a timeout fail the test.
     */
    private static void waitFor(Activity a, Check check) {
        for (int i = 0; i < 1000 && !check.done(a); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(check.done(a));
    }

    @Test
    public void doneWritesTheSquareCropAndReturnsOk() {
        Activity crop = openCrop();
        // R.id.af0 is the done button; the write happens off the click, so the test waits for the
        // finish.
        crop.findViewById(R.id.af0).performClick();
        waitFor(crop, new Check() {
            @Override
            public boolean done(Activity a) {
                return a.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The 3 passed to startCrop comes back under "key_skincare".
        assertEquals(3, shadowOf(crop).getResultIntent().getIntExtra("key_skincare", -1));
        assertTrue(target.exists());
        Bitmap cropped = BitmapFactory.decodeFile(target.getAbsolutePath());
        // Equal sides from a 400 by 300 source show that a square was cut out.
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void aPictureThatDoesNotLoadReturnsNoEarlierCrop() throws Exception {
        // An earlier crop's file is still at the crop path, and the picked picture is gone.
        assertTrue(target.createNewFile());
        // With the source gone, the crop screen has nothing to load.
        source.delete();
        CropActivity.startCrop(host, source.getAbsolutePath(), target.getAbsolutePath(), 3, false);
        Activity crop = Robolectric.buildActivity(WoWoActImageCrop.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Gives the failed load time to settle before the tap.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Past the app's 500 ms double-click guard.
        Thread.sleep(600);
        crop.findViewById(R.id.af0).performClick();
        waitFor(crop, new Check() {
            @Override
            public boolean done(Activity a) {
                return a.isFinishing();
            }
        });
        // The result is canceled even though a file exists at the crop path, so a stale file is
        // never reported as a crop.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void cancelLeavesWithoutAFile() {
        Activity crop = openCrop();
        // R.id.aez cancels, and the screen finishes within the click, so no wait is needed.
        crop.findViewById(R.id.aez).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // setUp deleted the target and cancel wrote none.
        assertTrue(!target.exists());
    }

    @Test
    public void anEmptyPathOpensNothing() {
        // An empty source path starts no activity at all.
        CropActivity.startCrop(host, "", target.getAbsolutePath(), 0, false);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
