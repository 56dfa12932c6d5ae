package com.torredex.skin.view;

/**
 * Listener for position changes.
 */
public interface PositionListener {
    void onPositionChanged(int xPosition);
}
