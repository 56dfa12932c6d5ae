/*
 * Implemented by views that switch their highlighted look through setupHighLightState.
 */
package com.android.launcher2;

/**
 * A view that can draw itself highlighted, e.g. the icon a search result points at.
 */
public interface HighLightable {
    public void setupHighLightState(boolean enable);
}
