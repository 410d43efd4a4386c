/*
 * Static helpers shared by the family and chat tests, with the running server kept in one static
 * field. startServer must run first: account, stopServer and the tests' push calls all read that
 * field, and it sets the wowo.server property before startApp initialises the app. A typical test
 * runs startServer, startApp, account, signIn, then waitFor around each asynchronous step, and
 * stopServer in its teardown. summonAirdrop chains account and signIn, then waits through waitFor
 * for the join callback.
 */
package elvemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garvavan.ScreenTestSupport;

import com.sollavo.busniess.airdrops.bean.AirdropsConfigBean;
import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;

import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * What the family tests share: the stand-in server that the app's settings point at, accounts
 * that log in there and become the app's signed-in user, an airdrop summoned, and waiting for a request's answer.
 */
final class FamilyTestSupport {

    /**
     * Null until startServer runs; account and stopServer dereference it, so neither may be called
     * before it.
     */
    static StandInServer server;

    static void startServer() throws Exception {
        server = StandInServer.start(0);
        // The base URL is read from the started server, not fixed, so it goes into the system
        // property only after start returns.
        System.setProperty("wowo.server", server.baseUrl());
    }

    /**
     * Signs the app's user out (the account state outlives a test), stops the server and closes the
     * test's windows.
     */
    static void stopServer() {
        // Signing out first clears the saved user, so a later test's signIn starts with no user
        // present.
        AccountManager.getInstance(ApplicationProvider.getApplicationContext()).logoutQuietly();
        server.stop();
        // Closes the dialogs and activity windows this test left open, so later tests' lookups
        // such as ShadowDialog.getLatestDialog do not find them.
        ScreenTestSupport.closeWindows();
    }

    /** Starts the app's settings (the server's URLs); call once per test. */
    static Application startApp() {
        Application app = ApplicationProvider.getApplicationContext();
        // Naming the process like the package makes ProcessChecker.isMainProcess true, as
        // ProcessCheckerTest checks, before AppInitializer runs.
        ShadowApplication.setProcessName(app.getPackageName());
        AppInitializer.initialize(app);
        return app;
    }

    /** An account of the stand-in server with this nickname. */
    static Accounts.Account account(String mobile, String nickname) {
        // The account comes from the server's login by mobile; the nickname is only set on the
        // returned object afterwards.
        Accounts.Account account = server.accounts().login(mobile);
        account.nickname = nickname;
        return account;
    }

    /** Makes this server account the app's signed-in user. */
    static void signIn(Application app, Accounts.Account account) {
        // The user holds one PlatformAccount under key 1, the same key passed to LoginAccount
        // below.
        Map<Integer, PlatformAccount> platforms = new HashMap<>();
        platforms.put(1, new PlatformAccount());
        LoginAccount user = new LoginAccount(platforms, 1);
        user.setAccid(account.accid);
        user.setLoginToken(account.loginToken);
        // The accid and login token are the server's own, and the user is marked online before
        // being saved.
        user.setOnLine(true);
        AccountManager.getInstance(app).saveUser(user, null);
    }

    /**
     * Signs in 大方哥 (this mobile, a balance of 520) and summons airdrop 9001 in the family through
     * the app's AirdropApi; gives the summoned airdrop.
     */
    static AirdropsNodeBean summonAirdrop(Application app, String mobile, String familyId) throws Exception {
        Accounts.Account sender = account(mobile, "大方哥");
        // The balance is stored as a string in the account's fields map.
        sender.fields.put("balance", "520");
        signIn(app, sender);
        // A one-element array lets the anonymous callback store the result for the waitFor lambda
        // to read.
        AirdropsNodeBean[] sent = {null};
        AirdropApi.joinAirdrop("9001", 0, 0, familyId, familyId, "", "", "", 1, new AirdropApi.AirdropCallback() {
            @Override
            public void onInfoError(String errMsg) {
            }

            @Override
            public void onJoined(AirdropsNodeBean detail) {
                sent[0] = detail;
            }

            @Override
            public void onInfoLoaded(AirdropsConfigBean info) {
            }

            @Override
            public void onJoinError(String errMsg) {
                // A join error throws from inside the callback, which fails the test when the
                // looper runs it during waitFor.
                throw new AssertionError(errMsg);
            }
        });
        // Only onJoined ends the wait; onInfoError and onInfoLoaded do nothing, so an info error
        // alone ends in the 20 second timeout.
        waitFor(() -> sent[0] != null);
        return sent[0];
    }

    /** Runs the main looper until the condition holds (a request answered), at most 20 seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that already holds returns at once.
        // Otherwise each round sleeps 10 ms and then idles, about 2000 rounds, before the
        // AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 20 s");
            }
            Thread.sleep(10);
            // Runs the tasks queued on the main looper, including callbacks other threads have
            // posted there.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private FamilyTestSupport() {
    }
}
