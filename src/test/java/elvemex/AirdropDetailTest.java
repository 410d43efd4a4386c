package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvavan.WoWoActAirDropsDetail;
import com.garvavan.WoWoActGroupFamilyChat;
import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;
import com.sollavo.busniess.airdrops.bean.AirdropsOpenBean;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wowokaihei.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * An airdrop summoned into a family's group chat floats over the chat; once it can be grabbed, a
 * tap on it opens its dialog, whose "details" button opens the airdrop's detail page: who sent
 * it, its kind, and its gifts' count and worth. One summoned from the chat's input is paid from
 * the sender's balance.
 */
@RunWith(RobolectricTestRunner.class)
public class AirdropDetailTest {

    private Application app;
    private String familyId;
    /**
     * The signed-in account; its fields map holds the server-side values, such as balance, that
     * tests set and read directly.
     */
    private Accounts.Account me;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        me = FamilyTestSupport.account("13800000031", "小红");
        // The family id names both the group chat that is opened and the target of each summoned
        // airdrop.
        familyId = FamilyEndpoints.INSTANCE.createFamily(me.accid, "星光家族");
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void theFloatingAirdropsDialogOpensItsDetail() throws Exception {
        AirdropsNodeBean sent = FamilyTestSupport.summonAirdrop(app, "13800000032", familyId);
        // The airdrop can be grabbed once its countdown is over.
        while (System.currentTimeMillis() / 1000 < sent.getActive_time()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }

        Activity chat = openFamilyChat();
        View floating = chat.findViewById(R.id.b6);
        FamilyTestSupport.waitFor(() -> floating.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        floating.performClick();
        FamilyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Taken after waitFor, so it is the dialog that the tap on the floating airdrop opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.afe).performClick();

        // The detail page is started from the chat activity, so it is read from the chat's shadow
        // rather than from the dialog's.
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(WoWoActAirDropsDetail.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(WoWoActAirDropsDetail.class, open).setup().get();
        TextView worth = detail.findViewById(R.id.ahz);
        // The worth text fills in after the detail loads, so the check waits for non-empty text
        // before comparing: 2 gifts worth 520 coins.
        FamilyTestSupport.waitFor(() -> worth.length() > 0);
        assertEquals("共2个礼物价值520金币", worth.getText().toString());
        assertEquals("大方哥", ((TextView) detail.findViewById(R.id.ajf)).getText().toString());
        assertEquals("召唤了豪华空投", ((TextView) detail.findViewById(R.id.anh)).getText().toString());
    }

    @Test
    public void aGrabClaimsOneOfTheAirdropsGifts() throws Exception {
        AirdropsNodeBean sent = FamilyTestSupport.summonAirdrop(app, "13800000032", familyId);
        // No chat screen is open here, so only the wall clock needs to pass active_time and the
        // looper is left alone.
        while (System.currentTimeMillis() / 1000 < sent.getActive_time()) {
            Thread.sleep(100);
        }
        FamilyTestSupport.signIn(app, me);
        // A bare Activity hosts the dialog, so the grab runs without the chat screen.
        AirdropDialog2 dialog = new AirdropDialog2(Robolectric.buildActivity(Activity.class).setup().get());
        // A one-element array lets the lambda store the result, because locals captured by a
        // lambda must be effectively final.
        AirdropsOpenBean[] got = {null};
        dialog.setListener((result, isGoldRainFlag) -> got[0] = result);
        dialog.bind(familyId, sent.getOrder_id(), 1, 0, 0, "", "大方哥");

        // The claim is sent once the open animation ends, also when its file fails to load.
        dialog.findViewById(com.xyz.sollavo.R.id.ak4).performClick();
        FamilyTestSupport.waitFor(() -> got[0] != null);
        assertEquals("玫瑰", got[0].getGift_name());
    }

    @Test
    public void anAirdropSummonedFromTheChatsInputIsPaidFromTheBalance() throws Exception {
        // Set on the server before the chat opens; buying the 520 pack must leave 600 - 520 = 80.
        me.fields.put("balance", "600");
        Activity chat = openFamilyChat();
        chat.findViewById(R.id.oa).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The luxury pack (520) shows once the packs are loaded, and the wallet gave the balance.
        FamilyTestSupport.waitFor(() -> {
            TextView price = dialog.findViewById(com.xyz.sollavo.R.id.aix);
            // The click below must not happen until both have loaded: the pack price on screen and
            // the counter's balance.
            return price != null && "520".contentEquals(price.getText()) && AirdropCounter.getInstance().getBalance() == 600;
        });
        dialog.findViewById(com.xyz.sollavo.R.id.am6).performClick();

        FamilyTestSupport.waitFor(() -> "80".equals(me.fields.get("balance")));
        // After a paid summon, the dialog closes itself.
        FamilyTestSupport.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void aClosedAirdropDialogNoLongerFollowsTheWallet() throws Exception {
        Activity chat = openFamilyChat();
        chat.findViewById(R.id.oa).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The count view is taken before the dialog is dismissed, so it can still be read after
        // the dialog is gone.
        TextView count = dialog.findViewById(R.id.adk);
        dialog.dismiss();
        // Runs the work posted by the dismissal before the balance changes.
        shadowOf(Looper.getMainLooper()).idle();
        AirdropCounter.getInstance().setBalance(77);
        // After it is closed, the dialog's count must not take the new balance of 77.
        assertNotEquals("77", count.getText().toString());
    }

    /** Signs me in and opens the family's group chat. */
    private Activity openFamilyChat() {
        FamilyTestSupport.signIn(app, me);
        // Logs into the IM SDK as the same accid, with the signature "sig" and no callback.
        V2TIMManager.getInstance().login(me.accid, "sig", null);
        ChatLauncher.openGroupChat(app, familyId, "星光家族", "1");
        // Built from the intent that ChatLauncher started on the application context.
        return Robolectric.buildActivity(WoWoActGroupFamilyChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
