/*
 * Keeps the app's colour theme as a name plus five ThemeColor slots, and moves it to and from
 * storage through SPUtils. A new Theme reads the stored theme name and that theme's colours as
 * soon as it is built. The static setters build an instance, overwrite its name and colours, and
 * call set(). set() writes the name and then each colour under a key that includes the theme name.
 * Because colours are stored per theme, switching between the three named themes keeps each one's
 * saved colours.
 */
package com.Ixtato.Models.Theme;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;

import com.scott.crash.CrashApplication;
import com.britera.news.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the three name constants below count as valid names; get() and loadThemeFromSP(String)
 * reject any other stored name.
 */
public class Theme {
    public static final String NameBlackWhite = "夜空";
    public static final String NameWhiteBlack = "晨露";
    public static final String NameCustom = "自选";

    //主题名字
    public String name;
    //描述颜色
    public ThemeColor descTextColor;
    //数值颜色
    public ThemeColor valueTextColor;
    //主页面和设置页面背景
    public ThemeColor backgroundViewColor;
    //标签颜色
    public ThemeColor headViewColor;
    //按钮和圆圈外框颜色
    public ThemeColor buttonTitleColor;
    //用于存储读取
    private Context context;

    //创建时从SP中加载当前主题
    private Theme(Context context) {
        // The context must be assigned before loading, because loadThemeFromSP reads through it; a
        // null context leaves the name and all colours null.
        this.context = context;
        loadThemeFromSP();
    }

    //工厂方法，生成类的实例
    @NonNull
    public static Theme get() {
        Theme theme = null;
        // Prefers the application instance and falls back to CrashApplication.activity; if neither
        // exists, the method logs and returns null.
        Context context = CrashApplication.getInstance();
        if (context == null) {
            context = CrashApplication.activity;
        }
        if (context != null) {
            theme = new Theme(context);
            //如果名字不正确,将Theme恢复为黑白主题
            if (!theme.name.equals(NameBlackWhite) && !theme.name.equals(NameWhiteBlack) && !theme.name.equals(NameCustom)) {
                Log.e("Theme", "获取主题失败，主题名错误:" + theme.name);
                // An unknown stored name leaves the colours unloaded, so the night theme is
                // written to storage and a second instance is built to read it back.
                setDefaultThemeBlackWhite(context);
                theme = new Theme(context);
            }
        } else {
            Log.e("Theme", "获取主题失败，context = null");
        }
        return theme;
    }

    //工厂方法，保存主题
    public static void set(Context context, Theme theme) {
        if (context != null) {
            // Only the context argument is checked; the write itself goes through the context the
            // theme was created with.
            theme.set();
        } else {
            Log.e("Theme", "工厂方法保存主题失败，context = null");
        }
    }

    //保存主题
    public void set() {
        if (context != null) {
            // The name is written first, then each colour under a key built from this name, so the
            // colours land in the slot of whichever theme this instance is named as.
            SPUtils.saveData(context, kThemeName, name);
            descTextColor.saveToSP(context, name);
            valueTextColor.saveToSP(context, name);
            backgroundViewColor.saveToSP(context, name);
            headViewColor.saveToSP(context, name);
            buttonTitleColor.saveToSP(context, name);
        } else {
            Log.e("Theme", "保存主题失败，context = null");
        }
    }

    //加载主题
    public void loadThemeFromSP() {
        if (context != null) {
            // The name field is assigned here even when the follow-up load rejects it, which is
            // what lets get() notice an invalid name.
            name = SPUtils.readData(context, kThemeName, "");
            loadThemeFromSP(name);
        } else {
            Log.e("Theme", "加载主题失败，context = null");
        }
    }

    //用于存储主题名字的Key
    private static final String kThemeName = "kThemeName";

    //从SP中加载主题
    private void loadThemeFromSP(String name) {
        //看看名字是否正确
        if (!name.equals(NameBlackWhite) && !name.equals(NameWhiteBlack) && !name.equals(NameCustom)) {
            // On a bad name nothing changes, so the colour fields keep their previous values,
            // which are null on a new instance.
            Log.e("Theme", "加载主题失败，主题名错误:" + name);
        } else {
            this.name = name;
            descTextColor = ThemeColor.readFromSP(context, name, ThemeColor.NameDescription);
            valueTextColor = ThemeColor.readFromSP(context, name, ThemeColor.NameValue);
            backgroundViewColor = ThemeColor.readFromSP(context, name, ThemeColor.NameBackground);
            headViewColor = ThemeColor.readFromSP(context, name, ThemeColor.NameHead);
            buttonTitleColor = ThemeColor.readFromSP(context, name, ThemeColor.NameButton);
        }
    }


    //设置夜空主题，描述白、数值绿、背景半透黑、标签灰、按钮蓝
    public static void setDefaultThemeBlackWhite(Context context) {
        if (context != null) {
            // Building the instance loads the current theme, but every field is overwritten below,
            // so the saved night-theme colours are replaced as a whole.
            Theme theme = new Theme(context);
            theme.name = NameBlackWhite;
            //描述白
            theme.descTextColor = new ThemeColor(ThemeColor.NameDescription, Color.WHITE);
            //数值绿
            theme.valueTextColor = new ThemeColor(ThemeColor.NameValue, Color.GREEN);
            //背景半透黑
            theme.backgroundViewColor = new ThemeColor(ThemeColor.NameBackground, 0xDD000000);
            //标签灰
            theme.headViewColor = new ThemeColor(ThemeColor.NameHead, Color.GRAY);
            //按钮蓝
            theme.buttonTitleColor = new ThemeColor(ThemeColor.NameButton, 0xFF368BF8);
            // Writing also makes this the current theme, since set() stores the name as well as
            // the colours.
            theme.set();
        } else {
            Log.e("Theme", "设置夜空主题失败，context = null");
        }
    }

    //设置晨露主题，描述黑、数值粉、背景半透白、标签浅灰、按钮橙
    public static void setDefaultThemeWhiteBlack(Context context) {
        if (context != null) {
            Theme theme = new Theme(context);
            theme.name = NameWhiteBlack;
            //描述黑
            theme.descTextColor = new ThemeColor(ThemeColor.NameDescription, Color.BLACK);
            //数值粉
            theme.valueTextColor = new ThemeColor(ThemeColor.NameValue, Color.MAGENTA);
            //背景半透白
            theme.backgroundViewColor = new ThemeColor(ThemeColor.NameBackground, 0xDDFFFFFF);
            //标签浅灰
            theme.headViewColor = new ThemeColor(ThemeColor.NameHead, Color.LTGRAY);
            //按钮橙
            theme.buttonTitleColor = new ThemeColor(ThemeColor.NameButton, 0xFFFF8800);
            theme.set();
        } else {
            Log.e("Theme", "设置晨露主题失败，context = null");
        }
    }

    //设置自选主题，第一次设置时使用夜空的颜色
    public static void setCustomTheme(Context context) {
        if (context != null) {
            Theme theme = new Theme(context);
            theme.name = NameCustom;
            // Loads whatever was saved for NameCustom, where a colour never saved reads back as 0.
            // If all five are 0, the theme counts as never customised and the night colours are
            // copied in; a user who picked 0 for all five would also be reset.
            theme.loadThemeFromSP(theme.name);
            //如果从来没设过自选，设置为夜空
            if (theme.descTextColor.color == 0 &&
                    theme.valueTextColor.color == 0 &&
                    theme.backgroundViewColor.color == 0 &&
                    theme.headViewColor.color == 0 &&
                    theme.buttonTitleColor.color == 0) {
                //描述白
                theme.descTextColor = new ThemeColor(ThemeColor.NameDescription, Color.WHITE);
                //数值绿
                theme.valueTextColor = new ThemeColor(ThemeColor.NameValue, Color.GREEN);
                //背景半透黑
                theme.backgroundViewColor = new ThemeColor(ThemeColor.NameBackground, 0xDD000000);
                //标签灰
                theme.headViewColor = new ThemeColor(ThemeColor.NameHead, Color.GRAY);
                //按钮蓝
                theme.buttonTitleColor = new ThemeColor(ThemeColor.NameButton, 0xFF368BF8);
                Log.e("Theme", "第一次设置自选主题");
            }
            // The theme is saved in both cases, which also makes the custom theme current.
            theme.set();
        } else {
            Log.e("Theme", "设置自选主题失败，context = null");
        }
    }

    /**
     * Routes a colour into the slot that matches its name. A name matching none of the five
     * constants is ignored, and nothing is stored until set() is called.
     */
    public void updateThemeColor(ThemeColor themeColor) {
        if (themeColor.name.equals(ThemeColor.NameDescription)) {
            descTextColor = themeColor;
        } else if (themeColor.name.equals(ThemeColor.NameValue)) {
            valueTextColor = themeColor;
        } else if (themeColor.name.equals(ThemeColor.NameBackground)) {
            backgroundViewColor = themeColor;
        } else if (themeColor.name.equals(ThemeColor.NameHead)) {
            headViewColor = themeColor;
        } else if (themeColor.name.equals(ThemeColor.NameButton)) {
            buttonTitleColor = themeColor;
        }
    }

    /**
     * Returns a new list in the fixed order description, value, background, head, button. The
     * elements are the theme's own ThemeColor objects, so changing an element's color changes the
     * theme.
     */
    public List<ThemeColor> themeColorList() {
        List<ThemeColor> listThemeColor = new ArrayList<>();
        listThemeColor.add(descTextColor);
        listThemeColor.add(valueTextColor);
        listThemeColor.add(backgroundViewColor);
        listThemeColor.add(headViewColor);
        listThemeColor.add(buttonTitleColor);
        return listThemeColor;
    }
}
