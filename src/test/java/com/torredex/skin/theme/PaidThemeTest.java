package com.torredex.skin.theme;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tiuerang.qaxzscp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import auth.account.remote.AccountServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a paid theme without a paid order. The pay path starts (the payment app's install offer,
 * or with the payment app the purchase and its sign-in) and nothing is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidThemeTest extends ThemeStoreTestBase {

    @Test
    public void paidThemeIsNotDownloadedWithoutPaidOrder() throws Exception {
        ThemeGridActivity store = openStore();
        Fragment hot = tab(store, 0);
        waitFor("Hot", () -> grid(hot).getCount() > 0);
        assertEquals("Gold", ThemeStoreTest.nameAt(grid(hot), 1));

        // without the payment app: it is offered for install
        ThemePreViewActivity preview = openPreview(clickItem(store, hot, 1));
        assertEquals(2.0f, preview.theme.getPrice(), 0);
        assertEquals("2.0", preview.confirmButton.getText().toString());
        waitFor("the previews", () -> preview.theme.getOpenCount() == 2);
        assertTrue(preview.confirmButton.isEnabled());
        preview.confirmButton.performClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(install.isShowing());
        assertEquals(preview.getString(R.string.install_pay_attention),
                shadowOf(install).getMessage().toString());
        assertEquals(DownloadState.UNDOWNLOAD, preview.theme.getState());
        preview.finish();

        // with the payment app, which knows no account and no order: the purchase is offered
        RecordingAccounts accounts = new RecordingAccounts();
        PackageInfo authComp = new PackageInfo();
        authComp.packageName = "org.zx.AuthComp";
        shadowOf(app.getPackageManager()).installPackage(authComp);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("org.zx.AuthComp.IMyService").setPackage("org.zx.AuthComp"),
                new ComponentName("org.zx.AuthComp", "org.zx.AuthComp.AccountService"), accounts);
        ThemePreViewActivity paying = openPreview(clickItem(store, hot, 1));
        waitFor("the previews", () -> paying.theme.getOpenCount() == 2);
        assertTrue(paying.confirmButton.isEnabled());
        paying.confirmButton.performClick();
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(paying.getString(R.string.pay_theme_attention, 2.0f), shadowOf(pay).getMessage().toString());
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the purchase's sign-in", () -> accounts.signIns == 1);

        assertFalse(paying.theme.isPinned());
        assertEquals(DownloadState.UNDOWNLOAD, paying.theme.getState());
        assertFalse(paying.progressBar.isShown());
        assertEquals(0, server.getRequestCount("/apks/gold.apk"));
        assertEquals(0, server.getDownloadCount(15));
    }

    /** The unpaid stand-in, counting the purchase's requests to sign in. */
    static class RecordingAccounts extends AccountServiceStub {
        int signIns;

        @Override
        public Bundle getLaunchBundle() {
            signIns++;
            return super.getLaunchBundle();
        }
    }
}
