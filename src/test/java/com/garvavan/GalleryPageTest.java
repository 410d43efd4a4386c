/*
 * Builds the image gallery from an intent holding a one-item image_list and image_index 0, and
 * checks that the fr_root_view backdrop is not transparent. It then clicks mx inside the first
 * ViewPager page and expects the backdrop's colour to be transparent.
 */
package com.garvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wowokaihei.R;

import elvemex.ImageItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gallery's pages (PhotoPagerAdapter): a tap on a page starts the gallery's exit (its backdrop clears). */
@RunWith(RobolectricTestRunner.class)
public class GalleryPageTest {

    @Test
    public void aTappedPageClosesTheGallery() {
        ImageItem image = new ImageItem();
        image.setUrl("https://p/1.jpg");
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(image);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WoWoActImageGallery.class)
                .putExtra("image_list", images).putExtra("image_index", 0);
        Activity gallery = Robolectric.buildActivity(WoWoActImageGallery.class, intent).setup().get();
        View backdrop = gallery.findViewById(R.id.fr_root_view);
        // With one image at index 0, the pager's first laid-out child is its only page.
        View page = ((ViewPager) gallery.findViewById(R.id.viewPager)).getChildAt(0);
        // A background that is not a ColorDrawable counts as -1 here, which differs from
        // TRANSPARENT (0), so this check also passes for a background of any other kind.
        assertNotEquals(backdrop.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) backdrop.getBackground()).getColor() : -1, Color.TRANSPARENT);

        page.findViewById(R.id.mx).performClick();
        // The cast here is unconditional: after the click the backdrop must hold a ColorDrawable,
        // or the test fails with a ClassCastException.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) backdrop.getBackground()).getColor());
    }
}
