/*
 * Theme categories for the grid tabs; each constant carries a display label and a numeric code.
 */
package com.torredex.skin.grid;

/**
 * 主题栏目
 */
public enum ThemeCategory {
    /** 最热主题 */
    HOT("最热", 0),
    /** 免费主题 */
    FREE("免费", 1),
    /** 最新主题 */
    LATEST("最新", 2),
    /** 本地主题 */
    LACAL("本地", 3);

    private String label;
    private int code;

    private ThemeCategory(String label, int code) {
        this.label = label;
        this.code = code;
    }

}
