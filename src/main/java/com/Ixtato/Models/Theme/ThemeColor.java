/*
 * Holds one named colour of a theme and reads or writes it through SPUtils, under a key that
 * combines the theme name and the colour name.
 */
package com.Ixtato.Models.Theme;

import android.content.Context;

import com.britera.news.util.SPUtils;

public class ThemeColor {
    public static final String NameDescription = "描述";
    public static final String NameValue = "数值";
    public static final String NameBackground = "背景";
    public static final String NameHead = "标签";
    public static final String NameButton = "按键";

    public String name;

    public ThemeColor(String name, int color) {
        this.name = name;
        this.color = color;
    }

    //颜色值
    public int color;

    static public ThemeColor readFromSP(Context context, String themeName, String other) {
        // A colour that was never saved comes back as 0, which Theme.setCustomTheme uses to detect
        // a fresh custom theme.
        int color = SPUtils.readData(context, key(themeName, other), 0);
        return new ThemeColor(other, color);
    }

    public void saveToSP(Context context, String themeName) {
        SPUtils.saveData(context, key(themeName, name), this.color);
    }

    static private String key(String themeName, String other) {
        // For example, key(Theme.NameCustom, NameButton) joins "ThemeColor-", the custom theme
        // name, "-" and the button name.
        return "ThemeColor-" + themeName + "-" + other;
    }

}
