/*
 * Opens LoginActivity under Robolectric, with the installed version code changed through the
 * shadow package manager, and follows the update flow: no dialog when up to date, an optional
 * dialog with two buttons, or a forced dialog with one. Update dialogs are found through
 * ShadowDialog.getLatestDialog and told apart from the screen's loading dialog by their
 * dialog_custom_second button. The download path taps that button, waits for the ACTION_VIEW
 * install intent, and compares the saved APK byte for byte with stubs/server/static/apk/app-2.apk.
 */
package com.dralarex.educationcph;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.ui.activity.LoginActivity;
import com.myron.educationcph.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check as the login screen runs it when it opens. The stand-in offers version 2
 * (minimum 1) to the app's version 1; other answers come from the version the app reports.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() throws Exception {
        // Resets the server and the stored user before LoginActivity runs its check.
        TestSupport.server();
    }

    /**
     * Changes the version the app reports, e.g. 2 matches the offered version (no update) and 0 is
     * below the minimum of 1 (forced update).
     */
    private static void installedVersion(long versionCode) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .setLongVersionCode(versionCode);
    }

    /** Waits for an update dialog other than the given one and hands it back. */
    private static Dialog updateDialog(Dialog before) throws Exception {
        // The identity check against before means a second check returns the new dialog, not the
        // dismissed one; the button check skips the loading dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_second) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", text(dialog, R.id.dialog_custom_title));
        assertEquals("立即更新", text(dialog, R.id.dialog_custom_second));
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps "now" and waits until the downloaded APK is handed to the installer. */
    private static void downloadAndInstall(LoginActivity activity, Dialog dialog) throws Exception {
        // Tapping closes the update dialog and shows a ProgressDialog, which becomes the latest
        // dialog.
        dialog.findViewById(R.id.dialog_custom_second).performClick();
        assertFalse(dialog.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Both checks use peek, so the intent is taken off the queue only once it is the install
        // intent.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The APK is expected under the activity's external cache dir, named after the offered
        // version.
        File apk = new File(activity.getExternalCacheDir(), "app-2.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/static/apk/app-2.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        assertFalse(progress.isShowing());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The activity finishes once the install intent is sent.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNewVersionToastsOnlyWhenAsked() throws Exception {
        installedVersion(2);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Right after setup the latest dialog is the loading dialog; once it hides and is still
        // the latest, no update dialog was shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        assertSame(loading, ShadowDialog.getLatestDialog());
        // The check run when the screen opens stays silent when there is nothing new.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Passing true asks for feedback, so the me_update_null toast is shown.
        new UpdateController(activity).checkUpdate(true);
        TestSupport.waitForToast(activity.getString(R.string.me_update_null));
    }

    @Test
    public void optionalUpdateCanWaitOrDownloadNow() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Cleared so the null check below counts only what the dialog's first button starts.
        shadowOf(activity).clearNextStartedActivities();
        Dialog later = updateDialog(null);
        assertTrue(text(later, R.id.dialog_custom_message).startsWith("发现新版本"));
        assertEquals("以后再说", text(later, R.id.dialog_custom_first));
        later.findViewById(R.id.dialog_custom_first).performClick();
        assertFalse(later.isShowing());
        assertSame(later, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // asked again (as the home screens do after each load), this time "now"
        new UpdateController(activity).checkUpdate(false);
        downloadAndInstall(activity, updateDialog(later));
    }

    @Test
    public void forcedUpdateOffersOnlyNowAndCannotBeCancelled() throws Exception {
        installedVersion(0);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        Dialog forced = updateDialog(null);
        // The forced dialog hides the "later" button entirely, leaving only "now".
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_custom_first).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        // Back must not dismiss a dialog that is not cancelable.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        downloadAndInstall(activity, forced);
    }
}
