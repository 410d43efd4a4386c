/*
 * Checks WoWoImageCropActivity.startCrop and the WoWoActCrop screen it starts, using /sdcard paths
 * that hold no file, so every image load fails. Each test builds the crop activity from the intent
 * that startCrop issued. It then polls the main looper with short sleeps until the screen finishes
 * or the loading dialog closes. startApp sets the AppContext application and context before each
 * test.
 */
package com.sollavo.common.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.garvavan.WoWoActCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import elvemex.AppContext;

/** The square crop, opened through startCrop as its callers open it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ImageCropTest {

    @Before
    public void startApp() {
        AppContext.setApplication(ApplicationProvider.getApplicationContext());
        AppContext.setContext(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void startCropOpensTheCropScreenAndNothingCroppedGivesNoResult() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // No file exists at this path, so completing the crop has nothing to produce.
        WoWoImageCropActivity.startCrop(caller, "/sdcard/a.jpg", "/sdcard/a_crop.jpg", 0, false);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        // The started intent names WoWoActCrop, which the test then builds itself.
        assertEquals(WoWoActCrop.class.getName(), started.getComponent().getClassName());

        Activity crop = Robolectric.buildActivity(WoWoActCrop.class, started).setup().get();
        // Taps complete straight after setup, while the failed load may still be in progress.
        crop.findViewById(com.xyz.wowokaihei.R.id.tv_crop_complete).performClick();
        // Up to 30 rounds of a 50 ms real sleep and 100 ms of looper time, so at most about 1.5 s
        // of real time and 3 s of looper time.
        for (int i = 0; i < 30 && !crop.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(crop).getResultCode());
        // No result intent is set at all, not even an empty one.
        assertNull(Shadows.shadowOf(crop).getResultIntent());
    }

    @Test
    public void anImageThatCannotBeLoadedTakesTheLoadingAway() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WoWoImageCropActivity.startCrop(caller, "/sdcard/missing.jpg", "/sdcard/missing_crop.jpg", 0, false);
        Robolectric.buildActivity(WoWoActCrop.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        // Right after setup, the newest dialog is the loading one shown while the missing image is
        // read.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Same bound as above; the loop ends as soon as the dialog is dismissed.
        for (int i = 0; i < 30 && loading.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(loading.isShowing());
    }

    @Test
    public void anEmptyPathOpensNothing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty source path starts nothing.
        WoWoImageCropActivity.startCrop(caller, "", "/sdcard/a_crop.jpg", 0, false);
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());
    }
}
