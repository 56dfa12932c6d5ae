package com.torredex.launcher;

/**
 * Load types
 */
enum LoadType {
    /**
     * Only one constant exists, so values() has length one.
     */
    LoadWidgetPreviewData // Load the preview bitmaps for widgets.
}
