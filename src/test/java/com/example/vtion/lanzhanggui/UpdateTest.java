/*
 * Checks the version check and the APK download. startMain serves a crafted version JSON from the
 * local server, and after finishHttp each test looks for an update dialog or a started
 * DownAppActivity. The download tests start DownAppActivity against the same server. They hold the
 * answer with gate to keep a download running, and use an unserved path to force a 404.
 */
package com.example.vtion.lanzhanggui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.example.vtion.lanzhanggui.activity.DownAppActivity;
import com.example.vtion.lanzhanggui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

public class UpdateTest extends AppTestBase {

    @Test
    public void optionalUpdateAsksThenOpensDownload() throws Exception {
        // Release "2" is newer than 1 and "0" makes the update optional, so a dialog asks first
        // and no download starts until the positive button is clicked.
        MainActivity activity = startMain(versionJson("OK", "2", "0", url("/app.apk")));
        finishHttp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否下载", shadowOf(dialog).getMessage());
        assertNull(started(activity, DownAppActivity.class));

        // The click's work is posted, so the looper is idled before looking for the started
        // activity with its "url" extra.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url("/app.apk"), started(activity, DownAppActivity.class).getStringExtra("url"));
    }

    @Test
    public void forcedUpdateOpensDownloadAtOnce() throws Exception {
        // "2.0" with requireUpdate "1" skips the dialog and starts the download at once.
        MainActivity activity = startMain(versionJson("OK", "2.0", "1", url("/app.apk")));
        finishHttp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(url("/app.apk"), started(activity, DownAppActivity.class).getStringExtra("url"));
    }

    @Test
    public void noUpdateWhenVersionNotNewerOrFlagNotOk() throws Exception {
        // The same release with a forced update, and a non-"OK" flag with release 9, must both do
        // nothing. Each case launches its own activity.
        for (String json : new String[]{versionJson("OK", "1", "1", url("/app.apk")),
                versionJson("FAIL", "9", "1", url("/app.apk"))}) {
            MainActivity activity = startMain(json);
            finishHttp();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNull(started(activity, DownAppActivity.class));
        }
    }

    @Test
    public void downloadRefusesBackThenOffersInstall() throws Exception {
        // The last byte is nonzero, so a file of the right length that was never fully written
        // fails the comparison.
        byte[] apk = new byte[100000];
        apk[99999] = 7;
        files.put("/app.apk", apk);
        // A latch of one holds the server's answer, so the download is still running when back is
        // pressed.
        gate = new CountDownLatch(1);
        DownAppActivity activity = Robolectric.buildActivity(DownAppActivity.class,
                new Intent().putExtra("url", url("/app.apk"))).setup().get();

        // While the download runs, back only shows a toast and the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("文件正在下载中，请稍后", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        gate.countDown();
        finishHttp();
        // After the release, progress reaches 100, the file matches byte for byte, and an install
        // dialog appears.
        assertEquals(100, activity.progressBar.getProgress());
        assertArrayEquals(apk, Files.readAllBytes(activity.apkFile.toPath()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载已完成，是否立即安装", shadowOf(dialog).getMessage());
        // Accepting starts ACTION_VIEW with the APK MIME type on the downloaded file's file Uri.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(activity.apkFile), install.getData());
    }

    @Test
    public void failedDownloadToastsAndLetsBackClose() throws Exception {
        // "/missing.apk" is not in files, so the server answers 404; that gives the failure toast
        // and no install dialog.
        DownAppActivity activity = Robolectric.buildActivity(DownAppActivity.class,
                new Intent().putExtra("url", url("/missing.apk"))).setup().get();
        finishHttp();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After a failure the title bar's back button closes the activity, unlike during a running
        // download.
        activity.findViewById(R.id.item_activity_title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
