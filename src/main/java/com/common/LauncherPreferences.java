/*
 * Central access point for launcher settings, drawn from three sources: fixed resource flags read
 * on every call, SharedPreferences values whose defaults come from resources until something is
 * stored, and a small private binary file read and written through LocalConfig. Setters use
 * commit, which writes synchronously, so the value is on disk when they return. Most stored values
 * share the LOCAL_SP file, while the effect type and the package name each live in their own
 * preferences file. loadLocalConfig and saveLocalConfig must agree on field order, since the file
 * carries no field tags.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tiuerang.qaxzscp.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class LauncherPreferences {

    /**
     * Name of the preferences file shared by most getters and setters below; renaming it makes
     * every value stored under the old name unreachable.
     */
    private final static String LOCAL_SP = "launcher.preferences.local_preference";

    /**
     * Read from resources on every call, so the value is fixed by the build and resource
     * configuration and cannot be changed at runtime.
     */
    public static final boolean isScaleBitmap(Context context) {
        return context.getResources().getBoolean(R.bool.config_scale_bimap);
    }

    /**
     * getFraction with base 1 and pbase 1 returns the fraction as a plain multiplier, e.g. a
     * resource of 50% yields 0.5.
     */
    public static final float getScaleBitmapScale(Context context) {
    	return context.getResources().getFraction(R.fraction.config_scale_bimap_scale, 1, 1);
    }

    /**
     * Returns false whatever the context holds; the context is not read.
     */
    public static final boolean isDisabled(Context context) {
        return false;
    }

    public static final boolean isMainMenuTransitionAnimation(Context context) {
        return context.getResources().getBoolean(R.bool.mainmenu_transition_animation);
    }

    public static final boolean isMainMenuEnterAnimation(Context context) {
        return context.getResources().getBoolean(R.bool.mainmenu_enter_animation);
    }

    public static final boolean isShowInfoEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.enable_show_info);
    }

    /**
     * Uses its own preferences file named package_name rather than LOCAL_SP, and returns null when
     * nothing is stored there.
     */
    public static final String getPackageName(Context context) {
        return context.getSharedPreferences(
                "package_name",
                Context.MODE_PRIVATE).getString("package_name", null);
    }

    public static final boolean isWorkspaceIconTextDoubleLine(Context context) {
        return context.getResources().getBoolean(R.bool.workspace_icon_text_double_line);
    }

    public static final boolean isSupportWorkspaceUpGesture(Context context) {
        return context.getResources().getBoolean(R.bool.support_workspace_up_gesture);
    }

    public static final boolean isSupportWorkspaceDownGesture(Context context) {
        return context.getResources().getBoolean(R.bool.support_workspace_down_gesture);
    }

    public static final boolean isSupportThemeChange(Context context) {
        return context.getResources().getBoolean(R.bool.support_theme_change);
    }

    public static final boolean isSupportLockscreenWallpaperSetting(Context context) {
        return context.getResources().getBoolean(R.bool.support_lockscreen_wallpaper_setting);
    }

    public static final boolean isSupportScreenEditSetting(Context context) {
        return context.getResources().getBoolean(R.bool.support_screenedit_setting);
    }

    public static final boolean isMainMenuWallpaper(Context context) {
        return context.getResources().getBoolean(R.bool.main_menu_wallpaper);
    }

    /**
     * commit blocks until the write finishes; isFirstClassify reports true until this stores a
     * value.
     */
    public static final void setFirstClassify(Context ctx, boolean firstClassify) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("firstClassify", firstClassify);
        editor.commit();
    }

    public static final boolean isFirstClassify(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        return sp.getBoolean("firstClassify", true);
    }

    public static final void setDefaultScreen(Context ctx, int screen) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("defaultScreen", screen);
        editor.commit();
    }

    /**
     * The resource value is only a fallback: once setDefaultScreen has stored anything it is
     * ignored, e.g. resource 2 with stored 0 returns 0. No range check against the screen count is
     * made.
     */
    public static final int getDefaultScreen(Context ctx) {
        int defaultScreen = ctx.getResources().getInteger(R.integer.config_defaultScreen);
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        return sp.getInt("defaultScreen", defaultScreen);
    }

    public static final void setDesktopScreens(Context ctx, int count) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("desktopScreens", count);
        editor.commit();
    }

    /**
     * Same fallback rule as getDefaultScreen, using the config_desktopScreens resource.
     */
    public static final int getDesktopScreens(Context ctx) {
        int defaultScreens = ctx.getResources().getInteger(R.integer.config_desktopScreens);
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        return sp.getInt("desktopScreens", defaultScreens);
    }

    public static final void setSmartType(Context ctx, boolean smart) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("smarttype", smart);
        editor.commit();
    }

    public static final boolean isSmartType(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        // Defaults to false when setSmartType has never been called.
        return sp.getBoolean("smarttype", false);

    }

    public static final int getNoEffectType(Context ctx) {
        // Always 0; the context is not used.
        return 0;
    }

    /**
     * Reads the separate translationEffect file, so values in LOCAL_SP do not affect it; the
     * resource default applies until setEffectType stores a value.
     */
    public static final int getEffectType(Context ctx) {
        int default_effect = ctx.getResources().getInteger(R.integer.defalt_effect_type);
        SharedPreferences sp = ctx.getSharedPreferences("translationEffect", Context.MODE_PRIVATE);
        return sp.getInt("effectType", default_effect);
    }

    public static final void setEffectType(Context ctx, int effect_type) {
        // Must use the same file and key as getEffectType, or the stored value is never read back.
        SharedPreferences sp = ctx.getSharedPreferences("translationEffect", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("effectType", effect_type);
        editor.commit();
    }

    public static final void setLiveWallpaperRemindEnable(Context ctx, boolean enable) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("livewallpaper_remind_enable", enable);
        editor.commit();
    }

    public static final boolean isLiveWallpaperRemindEnabled(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        // Defaults to true until a value is stored.
        return sp.getBoolean("livewallpaper_remind_enable", true);
    }

    public static final void setNeedRemindRepeatWidget(Context ctx, boolean needRemind) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("NeedRemindRepeatWidget", needRemind);
        editor.commit();
    }

    public static final boolean isNeedRemindRepeatWidget(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        // Defaults to true until a value is stored.
        return sp.getBoolean("NeedRemindRepeatWidget", true);
    }

    public static final boolean isAutoReminder(Context ctx) {
    	// Both the default and the key come from resources, so renaming the key string leaves
    	// previously stored values unread.
    	boolean default_value = ctx.getResources().getBoolean(R.bool.config_auto_reminder);
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        return sp.getBoolean(ctx.getString(R.string.key_auto_reminder), default_value);
    }

    public static final boolean isShowBadges(Context ctx) {
        // Same pattern as isAutoReminder, with its own key and default resources.
        boolean default_value = ctx.getResources().getBoolean(R.bool.config_show_badges);
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        return sp.getBoolean(ctx.getString(R.string.key_show_badges), default_value);
    }

    public static final boolean isScreenCycleEnabled(Context ctx) {
        // Same pattern as isAutoReminder, with its own key and default resources.
        boolean default_value = ctx.getResources().getBoolean(R.bool.config_cycle_screen);
        SharedPreferences sp = ctx.getSharedPreferences(LOCAL_SP, Context.MODE_PRIVATE);
        return sp.getBoolean(ctx.getString(R.string.key_screen_cycle), default_value);
    }

    // File layout: UTF string, then two ints (default screen, desktop screen count).
    public static void loadLocalConfig(Context ctx, LocalConfig config) {
        // Declared outside the try so finally can close it; it stays null if openFileInput throws,
        // hence the null check before close.
        DataInputStream in = null;
        try {
            in = new DataInputStream(ctx.openFileInput("launcher.preferences"));
            // Fields are read in the exact order saveLocalConfig writes them; if the file is short
            // the read stops and fields not yet read keep their prior values, e.g. the -1 set by
            // the LocalConfig constructor.
            config.version = in.readUTF();
            config.defaultScreen = in.readInt();
            config.desktopScreens = in.readInt();
        } catch (FileNotFoundException e) {
            // A missing file, as before the first save, is only logged and leaves config
            // untouched.
            Logger.log("LocalConfigHelper", "FileNotFoundException", e);
        } catch (IOException e) {
            Logger.log("LocalConfigHelper", "IOException", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.log("LocalConfigHelper", "IOException while in.close()", e);
                }
            }
        }
    }

    /**
     * Replaces the whole file, since MODE_PRIVATE does not append; config.version must be non-null
     * because writeUTF cannot encode null.
     */
    public static void saveLocalConfig(Context ctx, LocalConfig config) {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(ctx.openFileOutput("launcher.preferences", Context.MODE_PRIVATE));
            out.writeUTF(config.version);
            out.writeInt(config.defaultScreen);
            out.writeInt(config.desktopScreens);
            // Any IOException up to this point, including from flush, reaches the catch below that
            // removes the file.
            out.flush();
        } catch (FileNotFoundException e) {
            Logger.log("LocalConfigHelper", "FileNotFoundException", e);
        } catch (IOException e) {
            // Drop a partially written file.
            ctx.getFileStreamPath("launcher.preferences").delete();
            Logger.log("LocalConfigHelper", "IOException", e);
        } finally {
            // Runs after both success and failure; a close error is only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.log("LocalConfigHelper", "IOException while in.close()", e);
                }
            }
        }
    }
}
