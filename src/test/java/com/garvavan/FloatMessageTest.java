/*
 * Starts one server for the whole class, logs a user in and opens the main screen while connected.
 * It then puts an animation file for the banner image into the app's cache and pushes a
 * FLOAT_MESSAGE for that account. The test polls the decor view until a visible FloatMessageView
 * shows the pushed text. It then waits up to one second for that same view to become GONE.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elvemex.FloatMessageView;
import elvemex.Md5Util;
import wowo.server.StandInServer;

/**
 * A float message that the long connection brings (FLOAT_MESSAGE) shows its banner, with the
 * message's text, on the main screen's home tab, and the banner goes after its residence time.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatMessageTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // Set before any test runs, so every screen built later sees the server's base address
        // under wowo.server.
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aPushedFloatMessageShowsItsBannerUntilItsTimeIsUp() throws Exception {
        String accid = logIn("gy:f1:13700137001");
        Activity main = ScreenTestSupport.connected(() -> ScreenTestSupport.startMainScreen().get());
        // The banner's animation, where the app keeps the ones it downloaded.
        String image = "https://cdn.example/float.svga";
        // The file name is the MD5 of the image address plus .svga, so a different image string
        // would map to a different file; mkdirs creates the svga folder, which a fresh cache
        // lacks.
        File svga = new File(main.getCacheDir(), "svga/" + Md5Util.md5(image) + ".svga");
        svga.getParentFile().mkdirs();
        Files.write(svga.toPath(), "svga".getBytes(StandardCharsets.UTF_8));

        JsonObject message = new JsonObject();
        message.addProperty("type", "1");
        message.addProperty("image2", image);
        // image2_hash carries the MD5 of the bytes just written, so the hash in the message and
        // the cached file agree.
        message.addProperty("image2_hash", Md5Util.md5File(svga));
        message.addProperty("placement", "1");
        message.addProperty("expire_time", 60);
        message.addProperty("residence_time", 5);
        // content is itself a JSON string inside the message, and its text field is the text the
        // await below looks for in the banner.
        message.addProperty("content", "{\"type\":1,\"text\":\"恭喜上榜\",\"color\":\"#FFFFFF\"}");
        server.push(accid, "FLOAT_MESSAGE", message);

        FloatMessageView banner = await(() -> {
            FloatMessageView view = find(main.getWindow().getDecorView(), FloatMessageView.class, null);
            return view != null && view.getVisibility() == View.VISIBLE && texts(view).contains("恭喜上榜") ? view : null;
        });
        // Reuses the banner captured above, so the very view that showed the text must turn GONE;
        // this wait is bounded by one second.
        await(Duration.ofSeconds(1), () -> banner.getVisibility() == View.GONE ? banner : null);
    }
}
