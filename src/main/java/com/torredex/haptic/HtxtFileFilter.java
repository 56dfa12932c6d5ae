/*
 * Lets findPatternFiles keep only names that do not start with a dot and end in ".htxt", compared
 * case-insensitively.
 */
package com.torredex.haptic;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts visible files ending in ".htxt".
 */
class HtxtFileFilter implements FilenameFilter {

    final HapticPlayer player;

    HtxtFileFilter(HapticPlayer player) {
        this.player = player;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return !filename.startsWith(".") && filename.toLowerCase().endsWith(".htxt");
    }
}
