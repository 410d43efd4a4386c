package com.garvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import elvemex.AccountManager;
import elvemex.ApiUrls;
import elvemex.DownloadStateListener;
import elvemex.HttpClient;
import elvemex.ImLoginManager;
import elvemex.LiveRoomApi;
import elvemex.LongConnectionManager;
import elvemex.PrivacyPolicyStore;
import elvemex.TokenVerifier;

/** What the screen tests share: waiting on the stand-in server, logging in, finding and tapping views. */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Runs the main looper until the stand-in server's answer gives a value (at most 20 s). */
    static <T> T await(Supplier<T> value) {
        // Duration.ZERO runs only what is already due, without moving the looper's clock.
        return await(Duration.ZERO, value);
    }

    /** The same, moving the main looper's clock on by the step each round (delayed posts, frames). */
    static <T> T await(Duration step, Supplier<T> value) {
        // At most 400 rounds of 50 ms sleep bound the wait at about 20 s of real time; with a
        // step, the looper's clock also moves 400 steps, for example 8 s at 20 ms.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            T v = value.get();
            // Any non-null value ends the wait and is returned, so suppliers answer null for not
            // yet.
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt is flagged again, so each later sleep throws at once and the loop
                // runs on without pausing.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only after 400 rounds: asserting that null is not null always fails, with the
        // message no answer, so the return below is never reached.
        assertNotNull("no answer", null);
        return null;
    }

    /** Logs a number in through the one-key login's server check; gives its accid. */
    static String logIn(String token) {
        final boolean[] done = {false};
        new TokenVerifier().verify("g", token, "", new TokenVerifier.VerifyCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(String message, String code) {
                // A failed check throws AssertionError with the verifier's message.
                throw new AssertionError(message);
            }
        });
        await(() -> done[0] ? "in" : null);
        // The accid is read after the login, from the account the check stored.
        return AccountManager.getInstance(ApplicationProvider.getApplicationContext()).getAccid();
    }

    /**
     * Signs the account in to the IM, as the main screen does (LoginWatcher) before a room opens;
     * another account's IM session (the app's login watcher may have opened one) is signed out first.
     */
    static void imLogIn(String accid) {
        await(() -> {
            // Each poll ends the wait once this accid is the IM user; otherwise it logs out any
            // other signed-in session and asks for a login again, until the accid matches.
            if (accid.equals(V2TIMManager.getInstance().getLoginUser())) {
                return "in";
            }
            if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
                // logout gets no callback; the next poll shows whether it took effect.
                V2TIMManager.getInstance().logout(null);
            }
            ImLoginManager.getInstance().loginIfReady();
            return null;
        });
    }

    /** The launcher, with the privacy policy accepted, opens the main screen; gives it set up. */
    static ActivityController<WoWoActMain> startMainScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        // Permission and privacy consent are set before the launcher is built, which then leads on
        // to the main screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrivacyPolicyStore.setPrivacyPolicyAccepted(app, true);
        Activity launcher = Robolectric.buildActivity(WoWoActWelcome.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WoWoActWelcome.class)).setup().get();
        // The launcher's next started intent is awaited and must name the main screen.
        Intent next = LauncherTest.awaitNextScreen(launcher);
        assertEquals(WoWoActMain.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WoWoActMain.class, next).setup();
    }

    /**
     * Takes every window off the screen: a late answer to a finished test then lays none of its
     * screens out while Robolectric sets up the next test, before that test's application exists.
     */
    public static void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            // The second argument removes each view immediately rather than on a later pass.
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Runs the start (which opens the long connection) and waits until the link is authenticated; gives the start's result. */
    public static <T> T connected(Supplier<T> start) {
        final boolean[] connected = {false};
        // The listener is added before the start runs, so a finish that the start triggers early
        // is not missed.
        LongConnectionManager.getInstance().addStateListener(new DownloadStateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                connected[0] = true;
            }
        });
        // The start's result is kept and returned only after the connection finishes.
        T started = start.get();
        await(() -> connected[0] ? "connected" : null);
        return started;
    }

    /** The signed-in user creates a room of the live type and sub type under the name; gives its id. */
    static String createRoom(String liveType, String subLiveType, String name) {
        final String[] id = {null};
        // The name is passed twice, as given; onError fails the test with its message.
        LiveRoomApi.createRoom(liveType, subLiveType, "", name, name, "", new LiveRoomApi.RoomCreateCallback() {
            @Override
            public void onSuccess(String created) {
                id[0] = created;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        // Returns the id once onSuccess has set it.
        return await(() -> id[0]);
    }

    /** The signed-in user goes up on the room's first free seat; gives the server's answer. */
    static String up(String roomId) {
        final String[] up = {null};
        // The server's raw answer is stored as it comes and returned without any check.
        HttpClient.post(ApiUrls.micUpUrl, Collections.singletonMap("roomId", roomId), r -> up[0] = r);
        return await(() -> up[0]);
    }

    /** The first view of the type (with the text, if given) in the tree. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        // Searches pre-order, the view before its children. When text is given the view is cast to
        // TextView, so the type must be a TextView kind; contentEquals compares characters only,
        // whatever the styling.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first match in child order wins.
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the activity's TextView with the id. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The non-empty texts of the TextViews in the tree, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // length() > 0 leaves out empty TextViews.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children's texts follow their parent's, which keeps the tree's order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks after the app's 500 ms double-click guard has passed. */
    static void clickAfterGuard(View view) {
        try {
            // 600 ms of real sleep clears the 500 ms guard with 100 ms to spare.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** Clicks the activity's view after the app's 500 ms double-click guard has passed. */
    /**
     * Answers the album pick that the screen started with a new 400x300 picture (in the cache, under
     * the name), runs the crop screen that it opens next and hands the crop back to it.
     */
    static void pickAndCrop(Activity screen, String name) throws IOException {
        // The picture is a blank 400x300 ARGB bitmap written as a JPEG at quality 90.
        File photo = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pick must be the screen's next result-expecting start; it is answered RESULT_OK with
        // the file's path in selectItems.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // Answering the pick makes the screen start the crop as its next result-expecting start.
        Intent cropping = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(WoWoActImageCrop.class, cropping).setup().get();
        // Polled in 50 ms clock steps until the crop screen's image view has a drawable, before
        // the guarded click.
        await(Duration.ofMillis(50), () -> ((ImageView) crop.findViewById(R.id.ex)).getDrawable());
        clickAfterGuard(crop.findViewById(R.id.af0));
        await(() -> crop.isFinishing() ? "cropped" : null);
        // The crop's own result code and intent are handed back as the answer to the crop request.
        shadowOf(screen).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    static void clickAfterGuard(Activity activity, int id) {
        // An id missing from the activity makes findViewById return null and the click throw
        // NullPointerException.
        clickAfterGuard(activity.findViewById(id));
    }
}
