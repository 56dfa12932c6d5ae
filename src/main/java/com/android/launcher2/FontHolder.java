/*
 * A getter and setter pair around one Typeface field, which holds null until setFont is called.
 */
package com.android.launcher2;

import android.graphics.Typeface;

/**
 * Holds the typeface of the current theme; null means the system font.
 */
public class FontHolder {
    private Typeface font;

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }
}
