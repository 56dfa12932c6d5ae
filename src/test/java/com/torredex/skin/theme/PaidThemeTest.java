/*
 * Takes the Hot tab's second theme, Gold, through the paid path twice: first with no payment app
 * installed, then with one bound through a shadow service. Both runs open the preview and click
 * confirm. The final checks read the theme's state, the progress bar and the server's counters to
 * show that nothing was fetched. downloadNotifications steps the main looper one task at a time,
 * so each progress update of the payment app's download can be sampled from the notification
 * before the next one replaces it.
 */
package com.torredex.skin.theme;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import auth.account.remote.AccountServiceStub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a paid theme without a paid order. The pay path starts (the payment app's install offer
 * and its download, or with the payment app the purchase and its sign-in) and the theme is not
 * downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidThemeTest extends ThemeStoreTestBase {

    @Test
    public void paidThemeIsNotDownloadedWithoutPaidOrder() throws Exception {
        ThemeGridActivity store = openStore();
        Fragment hot = tab(store, 0);
        waitFor("Hot", () -> grid(hot).getCount() > 0);
        // The clicks below use position 1, so Gold must be the second cell.
        assertEquals("Gold", ThemeStoreTest.nameAt(grid(hot), 1));

        // without the payment app: it is offered for install
        ThemePreViewActivity preview = openPreview(clickItem(store, hot, 1));
        assertEquals(2.0f, preview.theme.getPrice(), 0);
        // For a paid theme the confirm button shows the price instead of a download label.
        assertEquals("2.0", preview.confirmButton.getText().toString());
        waitFor("the previews", () -> preview.theme.getOpenCount() == 2);
        assertTrue(preview.confirmButton.isEnabled());
        preview.confirmButton.performClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(install.isShowing());
        assertEquals(preview.getString(R.string.install_pay_attention),
                shadowOf(install).getMessage().toString());
        // Showing the install offer leaves the theme's state unchanged.
        assertEquals(DownloadState.UNDOWNLOAD, preview.theme.getState());
        // its install: the payment app's download shows its percentage in a notification
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> bars = new ArrayList<>(downloadNotifications());
        // The set keeps distinct samples in order, so the first must be a determinate bar at 0 and
        // the last 100% at 100, whatever repeats came between them.
        assertEquals("0% 0", bars.get(0));
        assertEquals("100% 100", bars.get(bars.size() - 1));
        // The first preview is closed so that the second run starts from a new one.
        preview.finish();

        // with the payment app, which knows no account and no order: the purchase is offered
        RecordingAccounts accounts = new RecordingAccounts();
        PackageInfo authComp = new PackageInfo();
        authComp.packageName = "org.zx.AuthComp";
        // Installing a bare PackageInfo under that package name makes the app see the payment app
        // as present.
        shadowOf(app.getPackageManager()).installPackage(authComp);
        // The service intent is mapped to RecordingAccounts, so a bindService call for it receives
        // the stub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("org.zx.AuthComp.IMyService").setPackage("org.zx.AuthComp"),
                new ComponentName("org.zx.AuthComp", "org.zx.AuthComp.AccountService"), accounts);
        ThemePreViewActivity paying = openPreview(clickItem(store, hot, 1));
        waitFor("the previews", () -> paying.theme.getOpenCount() == 2);
        assertTrue(paying.confirmButton.isEnabled());
        paying.confirmButton.performClick();
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the string formatted with the price 2.0f.
        assertEquals(paying.getString(R.string.pay_theme_attention, 2.0f), shadowOf(pay).getMessage().toString());
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitFor polls until the stub has counted exactly one sign-in request.
        waitFor("the purchase's sign-in", () -> accounts.signIns == 1);

        // After the sign-in the theme is still not pinned, not downloading, and shows no progress.
        assertFalse(paying.theme.isPinned());
        assertEquals(DownloadState.UNDOWNLOAD, paying.theme.getState());
        assertFalse(paying.progressBar.isShown());
        // The server saw neither a request for Gold's apk nor a counted download.
        assertEquals(0, server.getRequestCount("/apks/gold.apk"));
        assertEquals(0, server.getDownloadCount(15));
    }

    /**
     * Runs the main looper a task at a time while the download notification is up, and returns
     * each percentage it showed with its bar's progress ("?" while the bar is indeterminate).
     */
    private Set<String> downloadNotifications() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> bars = new LinkedHashSet<>();
        // The deadline is 15 seconds; the loop ends sooner once the notification is gone after at
        // least one sample.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            // While the looper has no queued work, a 5 ms sleep lets the download thread post more
            // instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
                continue;
            }
            // runOneTask, rather than idle, makes each posted notification update visible before
            // the next one runs.
            shadowOf(Looper.getMainLooper()).runOneTask();
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            // An empty list with samples already taken means the notification was cancelled; an
            // empty list before any sample means it has not appeared yet.
            if (shown.isEmpty() && !bars.isEmpty()) {
                break;
            } else if (!shown.isEmpty()) {
                // apply inflates the notification's RemoteViews into real views under a throwaway
                // FrameLayout so their widgets can be read.
                View view = shown.get(0).contentView.apply(app, new FrameLayout(app));
                ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
                bars.add(((TextView) view.findViewById(R.id.percent_text)).getText() + " "
                        + (bar.isIndeterminate() ? "?" : String.valueOf(bar.getProgress())));
            }
        }
        return bars;
    }

    /** The unpaid stand-in, counting the purchase's requests to sign in. */
    static class RecordingAccounts extends AccountServiceStub {
        /**
         * Counts calls to getLaunchBundle, which the test reads as sign-in requests.
         */
        int signIns;

        @Override
        public Bundle getLaunchBundle() {
            signIns++;
            return super.getLaunchBundle();
        }
    }
}
