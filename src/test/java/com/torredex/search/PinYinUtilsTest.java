/*
 * Checks PinYinUtils directly. toPinyin spells Chinese characters in full pinyin, keeps other
 * characters and optionally inserts a separator. getPinyinCombinations builds one lowercase
 * initials string for each reading of a character with several readings.
 */
package com.torredex.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinYinUtilsTest {

    @Test
    public void fullPinyinKeepsOtherCharacters() {
        assertEquals("weixin2", PinYinUtils.toPinyin("微信2"));
        // The separator appears only between the two converted characters, not after the Latin
        // "QQ".
        assertEquals("QQyin le", PinYinUtils.toPinyin("QQ音乐", " "));
    }

    @Test
    public void initialsCoverEveryReading() {
        // 乐 reads le or yue, so both initials stand; other characters are lowercased.
        List initials = PinYinUtils.getPinyinCombinations("Q音乐");
        assertEquals(2, initials.size());
        assertTrue(initials.contains("qyl"));
        assertTrue(initials.contains("qyy"));
        // With false, getCharPinyins yields initials: a single empty string for this character and
        // one letter for 微.
        assertArrayEquals(new String[] {""}, PinYinUtils.getCharPinyins('\u3000', false));
        assertArrayEquals(new String[] {"w"}, PinYinUtils.getCharPinyins('微', false));
    }
}
