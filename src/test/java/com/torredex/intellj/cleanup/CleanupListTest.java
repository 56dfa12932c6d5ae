/*
 * Runs the launcher and the cleanup list activity together under Robolectric. install registers
 * fake packages that have a launcher activity, and startLauncher waits until the launcher has
 * written each app into the apps table. openList then opens the list with those components, and a
 * menu item is chosen directly. The work finishes on other threads and in delayed messages, so
 * waitUntil polls: it advances the main looper, checks a condition and sleeps, up to 300 times.
 * appColumn reads single columns of the apps table back as strings.
 */
package com.torredex.intellj.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.android.launcher2.Launcher;
import com.tiuerang.qaxzscp.R;
import com.torredex.intellj.model.CleanupAction;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cleanup list, with the home screen running: hiding the checked apps takes them out of the
 * main menu, "move to folder" gathers them into a new folder, uninstalling keeps a system app
 * with its message; the list empties as items are handled.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanupListTest {
    /**
     * The launcher's apps table, queried directly to see what each action saved.
     */
    private static final Uri APPS = Uri.parse("content://com.example.launcher.settings/apps");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ComponentName install(String pkg, String label, boolean system) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks the app as built in, which is what makes its uninstall be refused
        // below.
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.nonLocalizedLabel = label;
        main.applicationInfo = app;
        main.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        info.activities = new ActivityInfo[] {main};
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = main;
        // The same ActivityInfo is both the package's activity and the answer to MAIN/LAUNCHER
        // queries, so a search for launchable apps finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
        return new ComponentName(pkg, pkg + ".Main");
    }

    private static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        // 300 rounds of 10 ms of looper time plus a 10 ms real sleep: about 3 s of each before
        // timing out. The sleep lets background threads move on.
        for (int i = 0; i < 300; i++) {
            // Delayed messages are due as the clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private String appColumn(ComponentName app, String column) {
        Cursor c = resolver.query(APPS, new String[] {column}, "componentname=?",
                new String[] {app.flattenToString()}, null);
        try {
            // null when there is no row, which startLauncher reads as "not loaded yet".
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The home screen with its main menu loaded from these apps. */
    private void startLauncher(final ComponentName... apps) throws Exception {
        // setup takes the launcher through create, start and resume.
        Robolectric.buildActivity(Launcher.class).setup();
        waitUntil("the main menu apps", () -> {
            for (ComponentName app : apps) {
                if (appColumn(app, "_id") == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private static IntelljListActivity openList(ComponentName... apps) {
        ArrayList<AppUsageDTO> list = new ArrayList<AppUsageDTO>();
        for (ComponentName app : apps) {
            list.add(new AppUsageDTO(app, -1, 0, 0));
        }
        Bundle data = new Bundle();
        // The list is opened in the type named by CleanupAction.INTELLJ_UNISTALL, with the apps
        // under "uninstall_app".
        data.putString("intellj_type", CleanupAction.INTELLJ_UNISTALL.name());
        data.putParcelableArrayList("uninstall_app", list);
        Intent intent = new Intent("com.torredex.intelligent.cleanup.IntelljListActivity").putExtra("data_list", data);
        return Robolectric.buildActivity(IntelljListActivity.class, intent).setup().get();
    }

    private static int rows(IntelljListActivity activity) {
        return ((ListView) activity.findViewById(R.id.cleanup_list)).getAdapter().getCount();
    }

    @Test
    public void hideTheCheckedApps() throws Exception {
        final ComponentName mail = install("com.example.mail", "Mail", false);
        final ComponentName maps = install("com.example.maps", "Maps", false);
        startLauncher(mail, maps);
        final IntelljListActivity list = openList(mail, maps);
        assertEquals(2, rows(list));

        // The menu item is handed straight to onOptionsItemSelected, without a menu being
        // inflated.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.hide_app));
        waitUntil("the list to close", () -> list.isFinishing());
        // isHide is read as a string, so the value must be exactly "true".
        waitUntil("the apps to be hidden", () -> "true".equals(appColumn(mail, "isHide"))
                && "true".equals(appColumn(maps, "isHide")));
    }

    @Test
    public void moveThemIntoANewFolder() throws Exception {
        final ComponentName mail = install("com.example.mail", "Mail", false);
        final ComponentName maps = install("com.example.maps", "Maps", false);
        startLauncher(mail, maps);
        final IntelljListActivity list = openList(mail, maps);

        list.onOptionsItemSelected(new RoboMenuItem(R.id.folder_app));
        waitUntil("the list to close", () -> list.isFinishing());
        final String folderTitle = list.getString(R.string.un_normal_folder);
        waitUntil("the folder", () -> {
            // The folder is found by its title, and both apps' container column must equal the
            // folder's _id.
            Cursor c = resolver.query(APPS, new String[] {"_id"}, "title=?", new String[] {folderTitle}, null);
            try {
                return c.moveToFirst() && c.getString(0).equals(appColumn(mail, "container"))
                        && c.getString(0).equals(appColumn(maps, "container"));
            } finally {
                c.close();
            }
        });
    }

    @Test
    public void uninstallKeepsASystemApp() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail", false);
        ComponentName settings = install("com.example.settings", "Phone settings", true);
        startLauncher(mail, settings);
        // Uninstalled meanwhile: its uninstall fails.
        ComponentName gone = new ComponentName("com.example.gone", "com.example.gone.Main");
        final IntelljListActivity list = openList(mail, settings, gone);
        assertEquals(3, rows(list));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.uninstall_app));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow package manager holds uninstalls until this call delivers their results.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).doPendingUninstallCallbacks();
        // Two toasts are expected: one for the failed uninstall and one for the system app.
        waitUntil("the messages", () -> ShadowToast.shownToastCount() == 2);

        // The failed app has no label left, so it goes by the list's name for unknown apps.
        assertTrue(ShadowToast.showedToast(list.getString(R.string.ic_uninstall_fail, "Unkown")));
        assertTrue(ShadowToast.showedToast(list.getString(R.string.ic_buil_in_app, "Phone settings")));
        // Mail is gone from the list; the system app and the failed one stay.
        assertEquals(2, rows(list));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getDeletedPackages()
                .contains("com.example.mail"));
    }
}
