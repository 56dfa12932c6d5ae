/*
 * Runs one chosen activity inside the Robolectric host so its screen can be inspected without a
 * device. It installs the sample apps and, for screens that need them, starts local servers and
 * sets their URLs as system properties. It then builds and sets up the activity and lets replies
 * from other threads drain through the main looper. Last, it draws the window into a PNG and dumps
 * the visible view tree to standard output. The servers are started before the activity is built.
 */
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.android.launcher2.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.ThemeStoreServer;
import server.UpgradeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one activity of the app under Robolectric, the host here:
 * mvn -q test -Dtest=Start [-Dactivity=<class>], the home screen (Launcher) by default.
 * It installs a few sample apps, writes target/screens/<activity>.png and prints the visible views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Package name and label of each app installed before the activity starts, so app lists have
     * entries. Two of the labels are in Chinese.
     */
    private static final String[][] SAMPLE_APPS = {
        {"com.example.mail", "Mail"}, {"com.example.camera", "Camera"},
        {"com.example.music", "音乐"}, {"com.example.weather", "天气"},
    };

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity");
        // An absent or empty activity property falls back to the launcher.
        if (name == null || name.isEmpty()) {
            name = "com.android.launcher2.Launcher";
        }
        for (String[] app : SAMPLE_APPS) {
            LauncherTestSupport.installApp(app[0], app[1]);
        }
        // This runs before the class lookup and the build, so the server properties and network
        // state already hold when the activity's lifecycle begins.
        startServers(name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (name.equals("com.android.launcher2.Launcher")) {
            // The system starts the home screen with the HOME intent.
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        }
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view is measured and laid out.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Work on other threads (server checks) reports back through the main looper.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms give other threads about one second in all. Each idle runs
            // the messages they posted to the main looper in the meantime.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, cls.getSimpleName() + ".png");
        // Math.max keeps each side at least one pixel, because createBitmap rejects a zero width
        // or height when the window has no size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The home screen shows the wallpaper behind it; a plain dark one stands for it here.
        canvas.drawColor(0xff263238);
        root.draw(canvas);
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + name + ", screenshot " + png.getAbsolutePath());
        print(root, "");
    }

    /**
     * The stand-in servers of stubs/ the screen talks to, unless the run names its own; the device
     * is then on Wi-Fi.
     */
    static void startServers(String activity) throws java.io.IOException {
        // Only the upgrade screen gets an upgrade server, and only when the run set no
        // upgrade.server property. The server's base URL then becomes that property.
        if (activity.equals("com.torredex.upgrade.main.LcherUpgradeActivity")
                && System.getProperty("upgrade.server") == null) {
            UpgradeServer server = new UpgradeServer(new File("stubs/data/upgrade"), 0).start();
            System.setProperty("upgrade.server", server.getBaseUrl());
            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            // The shadow connectivity manager then reports an active, connected Wi-Fi network to
            // anything that asks.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        }
        // Any activity in the com.torredex.skin. package gets mounted external storage, and the
        // result of the theme server's start() becomes the themes.server property.
        if (activity.startsWith("com.torredex.skin.")) {
            // the theme store downloads from its stand-in server onto external storage
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            System.setProperty("themes.server", new ThemeStoreServer(ThemeStoreServer.DEFAULT_DATA).start());
        }
    }

    /**
     * Prints one line per visible view, depth-first, indented two more spaces per level. An
     * invisible or gone view is skipped together with all of its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Prints the id's resource entry name. When the id has no entry in the resources,
                // the numeric id is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
