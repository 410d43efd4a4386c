/*
 * Checks ImageLoader from the caller's side with Robolectric activities. A load shows the given
 * drawable resource while the network load is still pending. A load for an activity that is
 * already finishing sets nothing on the view. A bitmap load that fails ends in the callback's
 * onCleared, which the last test polls the main looper for.
 */
package com.sollavo.business.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.xyz.wowokaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The image loading that every screen's pictures go through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Test
    public void aPictureShowsItsPlaceholderWhileItLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);

        // The URL names the local host on port 9, and these tests rely on it never yielding an
        // image, so any drawable the view gets can only come from the resource passed in.
        ImageLoader.loadImageWithError(activity, imageView, "http://127.0.0.1:9/avatar.png", R.drawable.icon_auth_real_completed);

        assertNotNull(imageView.getDrawable());
    }

    @Test
    public void nothingLoadsForAFinishedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        // Finishing the activity before the call makes it count as finishing when the loader is
        // asked to load.
        activity.finish();

        ImageLoader.loadImageWithError(activity, imageView, "http://127.0.0.1:9/avatar.png", R.drawable.icon_auth_real_completed);

        // Not even the resource is set, so the loader skipped a finishing activity entirely.
        assertNull(imageView.getDrawable());
    }

    @Test
    public void aBitmapThatFailsToLoadIsReportedToItsCaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag that the test reads after the
        // loop.
        boolean[] told = {false};
        ImageLoader.loadBitmapCallback(activity, "http://127.0.0.1:9/avatar.png", new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
            }

            @Override
            public void onCleared() {
                told[0] = true;
            }
        });

        // Up to 500 rounds of a 20 ms sleep plus a main-looper drain, about 10 seconds in all,
        // give the failure time to arrive from the background and reach the callback on the main
        // thread. The loop stops as soon as onCleared has set the flag.
        for (int i = 0; i < 500 && !told[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(told[0]);
    }
}
