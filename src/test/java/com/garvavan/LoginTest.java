package com.garvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import elvemex.AppInitializer;

/**
 * The login screen: the agreement must be ticked before a third-party login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        AppInitializer.initialize(app);
    }

    @Test
    public void thirdPartyLoginWaitsForTheAgreement() {
        Activity login = Robolectric.buildActivity(WoWoActLogin.class).setup().get();
        TextView tip = login.findViewById(R.id.akr);

        login.findViewById(R.id.mu).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        clickAfterGuard(login, R.id.mn);
        assertEquals(View.GONE, tip.getVisibility());
        clickAfterGuard(login, R.id.mu);
        assertEquals(app.getString(R.string.p5), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /** Clicks after the app's 500 ms double-click guard has passed. */
    private static void clickAfterGuard(Activity activity, int id) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        activity.findViewById(id).performClick();
    }
}
