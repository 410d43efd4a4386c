/*
 * Calls BaseApplicationLike.onCreate with the privacy policy accepted and a load-result intent
 * whose return code says the patch directory does not exist. It then gets the app's Tinker
 * instance and checks that its load reporter is a TinkerLoadReporter. Next it writes a small file
 * under the app's files directory and reports three failed package checks for that file. Finally
 * it expects the patch listener to refuse the file's path with -21.
 */
package com.sollavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import elvemex.PrivacyPolicyStore;
import elvemex.TinkerLoadReporter;

/**
 * A start with the privacy policy accepted, after Tinker's loader found no patch, sets up patching: Tinker is installed with the app's
 * load and patch reporters and patch listener, and a patch that failed three times in a row is
 * refused (-21) when it comes again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TinkerPatchTest {

    @Test
    public void aStartWithConsentInstallsTinkerThatRefusesAPatchFailingThreeTimes() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Consent is stored before onCreate runs, so that the start counts as one with the privacy
        // policy accepted.
        PrivacyPolicyStore.setPrivacyPolicyAccepted(app, true);
        // The process name is the package name plus a suffix, so this onCreate does not run as the
        // main process.
        ShadowApplication.setProcessName(app.getPackageName() + ":patch");
        Intent loadResult = new Intent();
        ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
        new BaseApplicationLike(app, 15, false, 0, 0, loadResult).onCreate();

        Tinker tinker = Tinker.with(app);
        assertTrue(tinker.getLoadReporter() instanceof TinkerLoadReporter);
        // An actual file on disk, holding three arbitrary bytes, is what the reporter and listener
        // receive as the patch.
        File patch = new File(app.getFilesDir(), "patch.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write(new byte[] {1, 2, 3});
        }
        // Exactly three failures are reported, each with code -1, before the same path is offered
        // to the listener.
        for (int i = 0; i < 3; i++) {
            tinker.getPatchReporter().onPatchPackageCheckFail(patch, -1);
        }
        assertEquals(-21, tinker.getPatchListener().onPatchReceived(patch.getPath()));
    }
}
