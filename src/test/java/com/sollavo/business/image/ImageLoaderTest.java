package com.sollavo.business.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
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

        ImageLoader.loadImageWithError(activity, imageView, "http://127.0.0.1:9/avatar.png", R.drawable.icon_auth_real_completed);

        assertNotNull(imageView.getDrawable());
    }

    @Test
    public void nothingLoadsForAFinishedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        activity.finish();

        ImageLoader.loadImageWithError(activity, imageView, "http://127.0.0.1:9/avatar.png", R.drawable.icon_auth_real_completed);

        assertNull(imageView.getDrawable());
    }
}
