/*
 * Tests HapticPlayer's pattern loading against a temporary folder. The first entry of the static
 * patternPaths array is pointed at the folder, and the @After method puts back the value saved
 * when the test instance was created. The private readPatternFile and parseBytes are reached by
 * reflection, so a change to their names or parameter types breaks these tests.
 */
package com.torredex.haptic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HapticPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when the instance is built, before any test replaces the entry.
     */
    private final String clickPath = HapticPlayer.patternPaths[0];

    @After
    public void restorePath() {
        HapticPlayer.patternPaths[0] = clickPath;
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void readsParsesAndPlaysThePattern() throws Exception {
        File dir = folder.newFolder("click");
        // The upper-case .HTXT name sits next to a hidden .htxt file and a .txt file in the same
        // folder.
        write(new File(dir, "tap.HTXT"), "10,200, 300 x\n-5");
        write(new File(dir, ".hidden.htxt"), "1");
        write(new File(dir, "notes.txt"), "2");
        HapticPlayer.patternPaths[0] = dir.getPath();

        HapticPlayer player = new HapticPlayer(RuntimeEnvironment.getApplication(), 0);
        assertTrue(player.hasPatterns());

        Method read = HapticPlayer.class.getDeclaredMethod("readPatternFile", String.class);
        Method parse = HapticPlayer.class.getDeclaredMethod("parseBytes", String.class);
        read.setAccessible(true);
        parse.setAccessible(true);
        String text = (String) read.invoke(player, dir + "/tap.HTXT");
        // "10,200, 300 x\n-5" gives three bytes. 200 as a byte wraps to 200 - 256 = -56, the token
        // "300 x" produces nothing, and -5 stays as it is.
        assertArrayEquals(new byte[] {10, -56, -5}, (byte[]) parse.invoke(player, text));

        // The device has no vendor vibrateEx: play() prints that and returns.
        player.play();
    }

    @Test
    public void noPatternsWithoutFolderOrFiles() throws Exception {
        // A missing folder and an empty one both leave the player with no patterns.
        HapticPlayer.patternPaths[0] = new File(folder.getRoot(), "missing").getPath();
        assertFalse(new HapticPlayer(RuntimeEnvironment.getApplication(), 0).hasPatterns());

        HapticPlayer.patternPaths[0] = folder.newFolder("empty").getPath();
        assertFalse(new HapticPlayer(RuntimeEnvironment.getApplication(), 0).hasPatterns());
    }
}
