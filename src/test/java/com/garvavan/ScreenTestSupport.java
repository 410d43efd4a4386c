package com.garvavan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;
import java.util.function.Supplier;

import elvemex.AccountManager;
import elvemex.TokenVerifier;

/** What the screen tests share: waiting on the stand-in server, logging in, finding and tapping views. */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Runs the main looper until the stand-in server's answer gives a value (at most 20 s). */
    static <T> T await(Supplier<T> value) {
        return await(Duration.ZERO, value);
    }

    /** The same, moving the main looper's clock on by the step each round (delayed posts, frames). */
    static <T> T await(Duration step, Supplier<T> value) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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
                throw new AssertionError(message);
            }
        });
        await(() -> done[0] ? "in" : null);
        return AccountManager.getInstance(ApplicationProvider.getApplicationContext()).getAccid();
    }

    /** The first view of the type (with the text, if given) in the tree. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks after the app's 500 ms double-click guard has passed. */
    static void clickAfterGuard(View view) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** Clicks the activity's view after the app's 500 ms double-click guard has passed. */
    static void clickAfterGuard(Activity activity, int id) {
        clickAfterGuard(activity.findViewById(id));
    }
}
