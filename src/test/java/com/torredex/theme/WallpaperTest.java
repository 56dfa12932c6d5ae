/*
 * Tests the Launcher's wallpaper features under Robolectric with native graphics. Each test
 * registers its own picker apps through installPicker. It then builds the Launcher as a home
 * activity and calls its options-menu methods directly to open the wallpaper row dialog; tapping a
 * row icon opens a popup whose grid lists the matching pickers. Outcomes are read from the next
 * started intent and from the live-wallpaper reminder preference. The crop view test sends built
 * multi-touch events straight to onTouchEvent and reads the image matrix to check the pan limits,
 * the zoom and the settle back to covering a 480 x 800 screen.
 */
package com.torredex.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.launcher2.Launcher;
import com.common.LauncherPreferences;
import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.wallpaper.WallpaerCropImageView;
import com.torredex.launcher.wallpaper.WallpaperDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Wallpapers: the row of wallpaper targets that the Launcher's menu shows, its popup of pickers,
 * the live-wallpaper reminder, the wallpaper dialog and the crop view. The pickers are other
 * apps' activities, registered in Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Custom actions that pickers answer; per the first test, the home target lists SELF_GALLERY
     * pickers along with ACTION_SET_WALLPAPER ones, but not LOCK_GALLERY ones.
     */
    private static final String SELF_GALLERY = "android.intent.action.SET_WALLPAPER_FROM_SELF_GALLERY";
    private static final String LOCK_GALLERY = "android.intent.action.SET_LOCKSCREEN_WALLPAPER_FROM_SELF_GALLERY";

    /** A picker app of the device: one activity that answers the action. */
    private static ComponentName installPicker(String packageName, String label, String action) {
        // The picker's single activity is the package name with ".Picker" appended.
        ComponentName component = new ComponentName(packageName, packageName + ".Picker");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addActivityIfNotPresent returns the stored info; the label and exported flag are set on
        // it and then written back with addOrUpdateActivity so the package manager keeps them.
        ActivityInfo activity = packages.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        packages.addOrUpdateActivity(activity);
        // The filter names only the action, with no category, so resolving that bare action finds
        // the picker.
        packages.addIntentFilterForActivity(component, new IntentFilter(action));
        return component;
    }

    private static void idle() {
        // Four passes over every looper, because work run on one looper can post more work to the
        // same or another looper, and a single pass could leave those follow-ups unrun.
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    /** Starts the Launcher as the system does and chooses "Wallpaper" in its menu: the row shows. */
    private static Dialog openWallpaperRow() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Built with the MAIN and HOME intent the system uses to start a home screen.
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        idle();
        // The menu key has the Launcher fill the options menu, and a tap on an item comes back to it.
        Menu menu = new RoboMenu(launcher);
        launcher.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The item is matched by its title; if no title matches, nothing is selected and the
            // dialog returned below is whatever was shown last, possibly null.
            if (launcher.getString(R.string.settings_wallpaper_call_screen).equals(item.getTitle().toString())) {
                launcher.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        }
        idle();
        // This is the latest dialog shown anywhere in the process, which is the row because it was
        // opened last.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row's icon titled with the string, and returns the popup it opened. */
    private static PopupWindow tapTarget(Dialog row, int title) {
        ArrayList<View> icons = new ArrayList<>();
        // findViewsWithText matches every view whose text contains the string, ignoring case, and
        // the first match is tapped.
        row.getWindow().getDecorView().findViewsWithText(icons, row.getContext().getString(title),
                View.FIND_VIEWS_WITH_TEXT);
        icons.get(0).performClick();
        idle();
        // The latest popup the application showed, which is the one this tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AdapterView<?> grid(PopupWindow popup) {
        return (AdapterView<?>) popup.getContentView().findViewById(R.id.gridview);
    }

    /** The labels of the icons the popup's grid shows, as laid out. */
    private static List<String> shownLabels(PopupWindow popup) {
        List<String> labels = new ArrayList<>();
        // Only children with a nonzero laid-out size count, so cells that were never measured are
        // left out; the order is the grid's child order.
        for (int i = 0; i < grid(popup).getChildCount(); i++) {
            TextView icon = (TextView) grid(popup).getChildAt(i);
            if (icon.getWidth() > 0 && icon.getHeight() > 0) {
                labels.add(icon.getText().toString());
            }
        }
        return labels;
    }

    /** Taps the popup's icon with the label, as the grid passes the tap on. */
    private static void pick(PopupWindow popup, String label) {
        // The index among shown labels is used as both child index and adapter position, which
        // holds only while the grid shows position 0 first and every earlier child is counted.
        int i = shownLabels(popup).indexOf(label);
        grid(popup).performItemClick(grid(popup).getChildAt(i), i, grid(popup).getItemIdAtPosition(i));
        idle();
    }

    @Test
    public void homeTargetListsItsPickersAndStartsThePickedOne() {
        // Three pickers on three actions; the home target must list only the first two.
        ComponentName gallery = installPicker("com.example.gallery", "Gallery", Intent.ACTION_SET_WALLPAPER);
        installPicker("com.example.photos", "Photos", SELF_GALLERY);
        installPicker("com.example.lockstyles", "Lock styles", LOCK_GALLERY);
        Dialog row = openWallpaperRow();

        PopupWindow popup = tapTarget(row, R.string.wallpaper_home_screen_title);
        assertTrue(popup.isShowing());
        // The Lock styles picker, answering only LOCK_GALLERY, is absent from the home popup.
        assertEquals(List.of("Gallery", "Photos"), shownLabels(popup));

        pick(popup, "Gallery");
        Intent started = started();
        assertEquals(gallery, started.getComponent());
        assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
        // The popup closes once a picker is chosen.
        assertFalse(popup.isShowing());
    }

    @Test
    public void liveWallpaperPickerAsksFirstAndSavesTheChoice() {
        // Unlike the Gallery pick in the first test, picking this one first shows a reminder
        // dialog.
        ComponentName live = installPicker("com.android.wallpaper.livepicker", "Live wallpapers",
                Intent.ACTION_SET_WALLPAPER);
        Dialog row = openWallpaperRow();

        pick(tapTarget(row, R.string.wallpaper_home_screen_title), "Live wallpapers");
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        // Nothing starts while the reminder is showing.
        assertNull(started());
        // The negative button starts nothing and leaves the reminder preference on.
        reminder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(started());
        assertTrue(LauncherPreferences.isLiveWallpaperRemindEnabled(row.getContext()));

        pick(tapTarget(row, R.string.wallpaper_home_screen_title), "Live wallpapers");
        reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) reminder.findViewById(R.id.check)).setChecked(true);
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(live, started().getComponent());
        assertFalse(LauncherPreferences.isLiveWallpaperRemindEnabled(row.getContext()));

        // With "don't remind" saved, the picker starts at once.
        pick(tapTarget(row, R.string.wallpaper_home_screen_title), "Live wallpapers");
        // With the preference off, the third pick starts the picker without any dialog; each
        // earlier started() call already took its intent from the queue.
        assertEquals(live, started().getComponent());
    }

    @Test
    public void liveWallpaperPickerOfTheLockScreenStartsForTheLockScreenAfterTheReminder() {
        // The same live picker package, answering only the lock-screen gallery action this time.
        installPicker("com.android.wallpaper.livepicker", "Live wallpapers", LOCK_GALLERY);
        Dialog row = openWallpaperRow();

        pick(tapTarget(row, R.string.wallpaper_lock_screen_title), "Live wallpapers");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The intent started carries the lock-screen set-wallpaper action, not the LOCK_GALLERY
        // action the picker was registered for.
        assertEquals("android.intent.action.SET_LOCKSCREEN_WALLPAPER", started().getAction());
    }

    @Test
    public void wallpaperDialogListsThePickersAndStartsTheChosenOne() {
        installPicker("com.example.gallery", "Gallery", Intent.ACTION_SET_WALLPAPER);
        ComponentName photos = installPicker("com.example.photos", "Photos", SELF_GALLERY);
        // WallpaperDialog is an activity here and is built directly, without going through the
        // Launcher.
        WallpaperDialog dialog = Robolectric.buildActivity(WallpaperDialog.class).setup().get();

        AdapterView<?> list = (AdapterView<?>) dialog.findViewById(R.id.listview);
        List<String> labels = new ArrayList<>();
        // Only laid-out rows are read, so the list must show both pickers at once.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.paper_text)).getText().toString());
        }
        assertEquals(List.of("Gallery", "Photos"), labels);

        // Row 1 is Photos; tapping it starts that picker and finishes the dialog.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(photos, shadowOf(dialog).getNextStartedActivity().getComponent());
        assertTrue(dialog.isFinishing());
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds one x, y pair per pointer, so touch(view, MOVE, 200, 400, 300, 400) makes two
        // pointers; an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so the first pair is always pointer 0.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both now.
        long t = SystemClock.uptimeMillis();
        // The event goes straight to onTouchEvent, past any dispatch or touch listener; after the
        // pointers, the arguments are meta state 0, button state 0, precision 1 x 1, then device,
        // edge flags, source and flags all 0.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static float[] values(ImageView view) {
        // The 3 x 3 matrix as nine floats, read through Matrix's index constants.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Whether the picture, as the view's matrix draws it, covers the 480 x 800 screen. */
    private static boolean coversScreen(ImageView view) {
        float[] v = values(view);
        // The picture is 960 x 1600, so its drawn right edge is transX + 960 × scaleX; at scale 1
        // and translation (-480, -800) the right and bottom edges land exactly on 480 and 800, the
        // pan limit asserted below.
        return v[Matrix.MTRANS_X] <= 0 && v[Matrix.MTRANS_Y] <= 0
                && v[Matrix.MTRANS_X] + 960 * v[Matrix.MSCALE_X] >= 480
                && v[Matrix.MTRANS_Y] + 1600 * v[Matrix.MSCALE_Y] >= 800;
    }

    @Test
    public void cropViewPansAndZoomsWhileKeepingTheScreenCovered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen size is set only after the view is attached and laid out; the 960 x 1600
        // bitmap is twice the screen in each direction.
        WallpaerCropImageView crop = new WallpaerCropImageView(activity);
        crop.setScaleType(ImageView.ScaleType.MATRIX);
        activity.setContentView(crop);
        idle();
        crop.setActivity(activity);
        crop.setScreen_W(480);
        crop.setScreen_H(800);
        crop.setImageBitmap(Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888));

        // Two fingers put down together start no zoom; the first one stays put.
        touch(crop, MotionEvent.ACTION_DOWN, 200, 400);
        // The pointer-down action carries pointer index 1 shifted into its index bits; the second
        // finger lands 5 px from the first, and even after moving to 100 px apart the scale must
        // stay 1.
        touch(crop, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 400, 205, 400);
        touch(crop, MotionEvent.ACTION_MOVE, 200, 400, 300, 400);
        assertEquals(1f, values(crop)[Matrix.MSCALE_X], 0.01f);
        touch(crop, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 400, 300, 400);
        touch(crop, MotionEvent.ACTION_UP, 200, 400);

        // Pan: the picture follows the finger, but stops where its right and bottom edges meet the screen's.
        touch(crop, MotionEvent.ACTION_DOWN, 400, 700);
        // A finger moved 100 left and 50 up moves the translation by (-100, -50).
        touch(crop, MotionEvent.ACTION_MOVE, 300, 650);
        assertEquals(-100f, values(crop)[Matrix.MTRANS_X], 0.01f);
        assertEquals(-50f, values(crop)[Matrix.MTRANS_Y], 0.01f);
        // A far move is clamped at (-480, -800), that is, 960 - 480 and 1600 - 800.
        touch(crop, MotionEvent.ACTION_MOVE, -2000, -2000);
        assertEquals(-480f, values(crop)[Matrix.MTRANS_X], 0.01f);
        assertEquals(-800f, values(crop)[Matrix.MTRANS_Y], 0.01f);
        touch(crop, MotionEvent.ACTION_UP, -2000, -2000);
        // and back: its left and top edges stop at the screen's.
        touch(crop, MotionEvent.ACTION_DOWN, 100, 100);
        // The opposite way, translation is clamped at 0.
        touch(crop, MotionEvent.ACTION_MOVE, 3000, 3000);
        assertEquals(0f, values(crop)[Matrix.MTRANS_X], 0.01f);
        assertEquals(0f, values(crop)[Matrix.MTRANS_Y], 0.01f);
        touch(crop, MotionEvent.ACTION_UP, 3000, 3000);

        // Zoom in: two fingers spread from 100 to 200 apart double the picture.
        touch(crop, MotionEvent.ACTION_DOWN, 190, 400);
        // The fingers are 100 px apart when the second one lands.
        touch(crop, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 190, 400, 290, 400);
        // Now 200 px apart, a ratio of 200 / 100 = 2, which the scale must follow.
        touch(crop, MotionEvent.ACTION_MOVE, 140, 400, 340, 400);
        assertEquals(2f, values(crop)[Matrix.MSCALE_X], 0.01f);
        assertTrue(coversScreen(crop));
        touch(crop, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 400, 340, 400);
        touch(crop, MotionEvent.ACTION_UP, 140, 400);

        // Zoom out far: held at 0.6, then it grows back until the screen is covered again.
        touch(crop, MotionEvent.ACTION_DOWN, 40, 400);
        // The fingers start 400 px apart.
        touch(crop, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 400, 440, 400);
        // Pinched to 40 px apart, a ratio of 40 / 400 = 0.1; the view holds the scale at 0.6
        // instead of following it.
        touch(crop, MotionEvent.ACTION_MOVE, 220, 400, 260, 400);
        assertEquals(0.6f, values(crop)[Matrix.MSCALE_X], 0.01f);
        assertFalse(coversScreen(crop));
        touch(crop, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 220, 400, 260, 400);
        touch(crop, MotionEvent.ACTION_UP, 220, 400);
        // Polls up to 300 times with 10 ms sleeps, about three seconds, until getClickEnable turns
        // true; by then the picture must cover the screen again.
        for (int i = 0; i < 300 && !crop.getClickEnable(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(crop.getClickEnable());
        assertTrue(coversScreen(crop));
    }
}
