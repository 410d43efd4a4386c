/*
 * Drives the game card flow one screen at a time with Robolectric. Each screen is built from the
 * intent its predecessor started, and results are handed back by hand with receiveResult. The
 * profile opens the card list, the list opens the game picker, and the picker opens the create
 * form; later the list opens the edit form. saveForm fills in and saves either form, while
 * collectInputs and withText walk the view tree depth first, so both depend on layout order.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import wowo.server.StandInServer;

/**
 * Game cards from the user's own profile: its game card button opens the card list; "new card"
 * picks a game, whose form saves a card that the list and the open profile then show; the card's
 * view button opens the same form with its values, and the edited card replaces it in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCardTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // Published before any screen is built, so each activity in the test is created with the
        // server's address already set.
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aCardIsCreatedListedAndEdited() {
        String me = logIn("gy:c1:13300133001");
        Bundle self = new Bundle();
        self.putString("tagaccid", me);
        Activity profile = Robolectric.buildActivity(WoWoActUserDetail.class,
                new Intent(ApplicationProvider.getApplicationContext(), WoWoActUserDetail.class).putExtras(self)).setup().get();
        // await keeps calling the lambda while it yields null, so the button is returned only once
        // it is VISIBLE.
        View cardsButton = await(Duration.ofMillis(50), () -> {
            View button = profile.findViewById(R.id.agg);
            return button.getVisibility() == View.VISIBLE ? button : null;
        });
        cardsButton.performClick();
        // The profile's started intent is replayed into a newly built list activity, because
        // Robolectric only records the start and does not run it.
        Intent open = shadowOf(profile).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(WoWoActGameCard.class, open).setup().get();
        ViewGroup cards = list.findViewById(R.id.a78);
        // The a49 view turning VISIBLE marks the list as loaded with no cards; the returned string
        // only serves as a non-null value.
        await(Duration.ofMillis(50), () -> list.findViewById(R.id.a49).getVisibility() == View.VISIBLE ? "empty" : null);

        list.findViewById(R.id.yq).performClick();
        // The IntentForResult is kept because its intent must be passed back to receiveResult when
        // the picker's result arrives.
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        Activity select = Robolectric.buildActivity(WoWoActGameSelect.class, pick.intent).setup().get();
        await(Duration.ofMillis(50), () -> withText(select.getWindow().getDecorView(), "王者荣耀")).performClick();
        ShadowActivity.IntentForResult create = shadowOf(select).getNextStartedActivityForResult();
        // The picker must start the create form, not the edit form, for a game with no card yet.
        assertEquals(WoWoActGameCardCreate.class.getName(), create.intent.getComponent().getClassName());
        saveForm(WoWoActGameCardCreate.class, create.intent, "夜行者", "微信区", "星耀");
        // Results are delivered innermost first: the picker gets the form's result and finishes,
        // and only then does the list get the picker's result.
        shadowOf(select).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertEquals(true, select.isFinishing());
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, null);
        await(Duration.ofMillis(50), () -> texts(cards).contains("夜行者") ? "listed" : null);
        // Besides the values that saveForm entered, the card also shows the area and grade labels
        // beside them.
        assertEquals(true, texts(cards).containsAll(List.of("大区：", "微信区", "段位：", "星耀")));
        ViewGroup profileCards = profile.findViewById(R.id.a78);
        // The profile opened at the start must show the new card too, without being rebuilt.
        await(Duration.ofMillis(50), () -> texts(profileCards).contains("夜行者") ? "on profile" : null);

        withText(cards, "查看详情").performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(WoWoActGameCardEdit.class.getName(), edit.intent.getComponent().getClassName());
        // A null area keeps the value the edit form was opened with, so the area from creation
        // must still be listed afterwards.
        saveForm(WoWoActGameCardEdit.class, edit.intent, "夜行者2", null, "王者");
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null);
        await(Duration.ofMillis(50), () -> texts(cards).contains("夜行者2") ? "listed" : null);
        assertEquals(true, texts(cards).containsAll(List.of("微信区", "王者")));
        // texts yields whole strings, so the old name's absence shows the edited card replaced the
        // first one rather than being added beside it.
        assertEquals(false, texts(cards).contains("夜行者"));
    }

    /** Fills a card form's name, area and grade (null leaves one as it is), taps save and awaits its close. */
    private static void saveForm(Class<? extends Activity> screen, Intent open, String nickName, String area, String grade) {
        Activity form = Robolectric.buildActivity(screen, open).setup().get();
        // The values' order must match the order in which the inputs appear in the form's view
        // tree: name, area, grade.
        String[] values = {nickName, area, grade};
        List<EditText> inputs = new ArrayList<>();
        collectInputs(form.getWindow().getDecorView(), inputs);
        // Only the first three inputs are touched; a form with fewer than three would throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            if (values[i] != null) {
                inputs.get(i).setText(values[i]);
            }
        }
        withText(form.getWindow().getDecorView(), "保存").performClick();
        await(Duration.ofMillis(50), () -> form.isFinishing() ? "saved" : null);
        // A form that finishes with any result other than RESULT_OK fails here, so a cancel is not
        // mistaken for a save.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /**
     * Adds the view if it is an EditText, then recurses into its children in index order, so the
     * inputs end up in depth-first layout order.
     */
    private static void collectInputs(View view, List<EditText> inputs) {
        if (view instanceof EditText) {
            inputs.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectInputs(((ViewGroup) view).getChildAt(i), inputs);
            }
        }
    }

    /** The first view under root showing this text, or null. */
    private static View withText(View root, String text) {
        // The whole text is compared, so a partial match does not count; the first match in
        // depth-first order wins, which for the details text means the first card's button.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
