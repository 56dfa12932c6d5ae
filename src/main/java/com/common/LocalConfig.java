/*
 * Holds the launcher.preferences file fields; -1 marks screen values never loaded.
 */
package com.common;

public class LocalConfig {

    public String version;

    public int defaultScreen;

    public int desktopScreens;

    public LocalConfig() {
        this.defaultScreen = -1;
        this.desktopScreens = -1;
    }
}
