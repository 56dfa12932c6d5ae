/*
 * Plays a vibration pattern read from text files in one of five fixed system directories. The
 * constructor picks the directory by index, gets the vibrator service and lists the .htxt files in
 * it. play reads the first listed file into a comma-separated string of kept values, parses that
 * string back into a byte array, and passes it by reflection to a Vibrator method named vibrateEx.
 * Callers should check hasPatterns before calling play, because play indexes the file listing
 * directly.
 */
package com.torredex.haptic;

import android.content.Context;
import android.os.Vibrator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 馈震动模式使用。
 * 
 *
 */
public class HapticPlayer {

    /**
     * Indexed by the patternType constructor argument, so the valid types are 0 to 4 and the order
     * of entries matters.
     */
    protected static final String[] patternPaths = {
        "/system/etc/custom_config/app/Launcher/haptic/click",//点击
        "/system/etc/custom_config/app/Launcher/haptic/slide",//滑动
        "/system/etc/custom_config/app/Launcher/haptic/move",//移动
        "/system/etc/custom_config/app/Launcher/haptic/effect",//特效
        "/system/etc/custom_config/app/Launcher/haptic/real"//真实模式
    };

    private Vibrator vibrator;
    private String patternDir;
    /**
     * File names, not full paths, of the accepted files in patternDir; null when the directory is
     * missing or File.list could not list it.
     */
    private String[] patternFiles;

    /**
     * patternType outside 0 to 4 throws ArrayIndexOutOfBoundsException before the vibrator is
     * fetched.
     */
    public HapticPlayer(Context context, int patternType) {
        /**
         * 设定操作模式路径（点击，滑动，移动，特效，真实）
         */
        patternDir = patternPaths[patternType];

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        findPatternFiles();
    }

    /**
     * Splits on commas and spaces, and blank tokens left by ", " fail parseInt and are skipped:
     * "1, -56, 3" yields tokens "1","","-56","","3" and the result {1,-56,3}. Returns null, not an
     * empty array, when nothing is kept, including for null input.
     */
    private byte[] parseBytes(String txt) {

        byte[] bytes = new byte[1000];
        int byteCount = 0;

        if (txt != null) {
            String[] nums = txt.replace(',', ' ').split(" ");
            //split into number strings
            for (String num : nums) {
                try {
                    int value = Integer.parseInt(num);
                    // Values outside -127..255 are dropped, and values above 127 wrap on the byte
                    // cast, so 200 is stored as -56. After 1000 values are kept, later ones are
                    // ignored without leaving the loop.
                    if (value < -127 || value > 255)
                        continue;
                    if (byteCount >= 1000)
                        continue;
                    bytes[byteCount] = (byte) value;
                    byteCount++;
                } catch (NumberFormatException nfe) {
                }
            }
        }

        byte[] result = null;

        if (byteCount > 0) {
            // copy only the parsed bytes
            result = new byte[byteCount];
            for (int i = 0; i < byteCount; i++) {
                result[i] = bytes[i];
            }
        }

        return result;
    }

    /**
     * Applies the same range filter and 1000-value cap as parseBytes, line by line, then writes
     * the kept bytes as signed decimals joined by ", ". A missing or unreadable file is printed
     * and returns whatever was read before the failure, possibly the empty string.
     */
    private String readPatternFile(String filePath) {

        //parsed bytes
        byte[] bytes = new byte[1000];
        int byteCount = 0;

        if (filePath != null) {
            //read from system file
            final File pattern = new File(filePath);
            
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(pattern));
                String line;
                //read line by line
                while ((line = reader.readLine()) != null) {
                	
                    String[] nums = line.replace(',', ' ').split(" ");

                    for (String num : nums) {
                        try {
                            int value = Integer.parseInt(num);
                            if (value < -127 || value > 255)
                                continue;
                            if (byteCount >= 1000)
                                continue;
                            bytes[byteCount] = (byte) value;
                            byteCount++;
                        } catch (NumberFormatException nfe) {
                        }
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
            	//stop reading
                if (reader != null) try {
                    reader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        //join the bytes with ", "
        if (byteCount > 0) {
            for (int i = 0; i < byteCount; i++) {
                sb.append(bytes[i]);
                if (i != byteCount - 1)
                    sb.append(", ");
            }
        }

        return sb.toString();
    }

    /**
     * Leaves patternFiles untouched when the directory does not exist. File.list gives no
     * guaranteed order, so which file play treats as first depends on the filesystem.
     */
    protected void findPatternFiles() {
       
        HtxtFileFilter fileFilter = new HtxtFileFilter(this);

        //check path
        File path = new File(patternDir);
        
        if (path.exists()) {
            //list file names
            patternFiles = path.list(fileFilter);
        }
    }

    public boolean hasPatterns() {
        return patternFiles != null && patternFiles.length > 0;
    }

    /**
     * Requires hasPatterns() to be true, since patternFiles[0] is read directly. Every reflection
     * failure, including a missing vibrateEx method or one that throws, is printed and swallowed,
     * so play always returns normally.
     */
    public void play() {

    	//read pattern text from the first pattern file
        String txt = readPatternFile(patternDir + "/" + patternFiles[0]);
        //convert to byte[]
        byte[] bytes = parseBytes(txt);
        //call vibrateEx by reflection
        try {
            Method m = Vibrator.class.getMethod("vibrateEx", byte[].class);
            m.invoke(vibrator, new Object[]{bytes});
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
