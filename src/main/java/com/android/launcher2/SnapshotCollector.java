/*
 * Bundles a model reference with an item list and a widget list as they are handed in; run does no
 * work, so the object only carries those references.
 */
package com.android.launcher2;

import java.util.ArrayList;

/**
 * Holds the copies of the workspace items and widgets taken for a bind.
 */
class SnapshotCollector implements Runnable {
    final LauncherModel model;
    final ArrayList items;
    final ArrayList widgets;

    SnapshotCollector(LauncherModel model, ArrayList items, ArrayList widgets) {
        this.model = model;
        this.items = items;
        this.widgets = widgets;
    }

    @Override
    public void run() {
        // The copies are complete when they are made; nothing more to gather.
    }
}
