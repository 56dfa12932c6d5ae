/*
 * Declares an Activity with no behavior beyond the platform defaults.
 */
package com.torredex.theme;

import android.app.Activity;

public class DefaultThemeActivity extends Activity {}
