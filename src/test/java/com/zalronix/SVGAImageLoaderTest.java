/*
 * Tests SVGAImageLoader's file and asset entry points and the queue of WoWoBigGiftView, on
 * Robolectric, with files under a TemporaryFolder. Each loader call reports through a callback
 * collected into a list, and the main looper is drained before checking, so results posted back
 * from a load have arrived. The big-gift tests build a GiftInfo with effect(), call showGift twice
 * and then step the main looper one task at a time. Stepping stops once the view in child 0
 * animates or the queue runs dry, and the test asserts that a failed first gift does not block the
 * second.
 */
package com.zalronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.gift.view.WoWoBigGiftView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import elvemex.AnimationStateListener;
import elvemex.AppInitializer;
import elvemex.GiftInfo;
import elvemex.GiftItem4;

/**
 * A gift or room effect played from an SVGA file: the view starts playing and the caller hears
 * true; a file that isn't there is refused with false, and a one-off play reports its start and
 * its end. A room's big gift whose effect fails to load leaves the room free to play the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SVGAImageLoaderTest {

    /**
     * The JUnit rule gives each test an empty folder and deletes it afterwards, so file names
     * never collide between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every test gets its context through here, so AppInitializer.initialize runs before any view
     * or room is built.
     */
    private SVGAImageView newView() {
        Application app = ApplicationProvider.getApplicationContext();
        AppInitializer.initialize(app);
        return new SVGAImageView(app);
    }

    @Test
    public void anEffectFilePlaysInTheView() throws Exception {
        // The file only has to exist and hold some bytes; the test expects the loader to accept it
        // and start playing.
        File effect = folder.newFile("gift.svga");
        try (FileOutputStream out = new FileOutputStream(effect)) {
            out.write(new byte[] {1, 2, 3, 4});
        }
        SVGAImageView view = newView();
        List<Boolean> results = new ArrayList<>();
        // results::add is the callback, so exactly one entry means the loader reported exactly
        // once.
        SVGAImageLoader.loadFileIntoView(view, effect.getPath(), results::add);
        // Results are posted to the main looper, so it has to be drained before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertTrue(view.isAnimating());
    }

    @Test
    public void aMissingEffectFileIsRefused() {
        SVGAImageView view = newView();
        List<Boolean> results = new ArrayList<>();
        // The path points into the temp folder at a file that is never created.
        SVGAImageLoader.loadFileIntoView(view, new File(folder.getRoot(), "none.svga").getPath(), results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        // A refused file leaves the view still, as well as reporting false.
        assertFalse(view.isAnimating());
    }

    @Test
    public void aMissingAssetStillEndsAOneOffPlay() {
        SVGAImageView view = newView();
        List<String> events = new ArrayList<>();
        // No asset has this name, so the one-off load cannot start.
        SVGAImageLoader.loadIntoViewOnce(view, "no_such_effect.svga", new AnimationStateListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onEnd() {
                events.add("end");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Only "end" is expected, never "start": a failed one-off play still reports its end, so a
        // caller waiting on it is released.
        assertEquals(List.of("end"), events);
    }

    @Test
    public void aBigGiftWhoseEffectFailsToLoadLetsTheNextOnePlay() throws Exception {
        // The room's context comes from newView, so the app is initialized first.
        WoWoBigGiftView room = new WoWoBigGiftView(newView().getContext());
        // The first gift's address is a "file:" URL naming a file that does not exist in the temp
        // folder.
        room.showGift(effect("file:" + new File(folder.getRoot(), "gone.svga").getPath()));
        // Polls every 20 ms until no thread named svga-load remains, since the load runs on such a
        // thread and is not joined directly.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "svga-load".equals(t.getName()))) {
            Thread.sleep(20);
        }
        // The failure is delivered through the main looper, so it is drained after the loading
        // thread is gone.
        shadowOf(Looper.getMainLooper()).idle();

        File next = folder.newFile("next.svga");
        Files.write(next.toPath(), new byte[] {1, 2, 3, 4});
        // The second gift points at a file that does exist and holds bytes.
        room.showGift(effect(next.getPath()));
        // The test assumes the room plays into its first child and that this child is an
        // SVGAImageView.
        SVGAImageView played = (SVGAImageView) room.getChildAt(0);
        // Steps one task at a time and stops as soon as playback starts or the looper has nothing
        // left, so a stuck queue ends in a failed assertion rather than a hang.
        while (!played.isAnimating() && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(played.isAnimating());
    }

    @Test
    public void aBigGiftWhoseVideoFailsToPlayLetsTheQueuedOnePlay() throws Exception {
        WoWoBigGiftView room = new WoWoBigGiftView(newView().getContext());
        File next = folder.newFile("queued.svga");
        Files.write(next.toPath(), new byte[] {1, 2, 3, 4});
        // An .mp4 path that does not exist, queued with the good file right behind it and no
        // waiting in between, so the second gift has to wait behind the failed one.
        room.showGift(effect(new File(folder.getRoot(), "gone.mp4").getPath()));
        room.showGift(effect(next.getPath()));
        SVGAImageView played = (SVGAImageView) room.getChildAt(0);
        while (!played.isAnimating() && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(played.isAnimating());
    }

    /** A full-screen gift effect at this address, as a room's gift notice gives one. */
    private static GiftInfo effect(String url) {
        // isAnimation "1" together with setExternalBigEffects(true) is what this helper sets for a
        // full-screen effect; the count is always 1.
        GiftItem4 gift = new GiftItem4();
        gift.setIsAnimation("1");
        // The same address goes into both the special icon and the effects URL, so whichever field
        // the view reads points at the test file.
        gift.setSpecialIcon(url);
        GiftInfo info = new GiftInfo();
        info.setGiftEntity(gift);
        info.setGiftCount(1);
        info.setExternalBigEffects(true);
        info.setEffectsUrl(url);
        return info;
    }
}
