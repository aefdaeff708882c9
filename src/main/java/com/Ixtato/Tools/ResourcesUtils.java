/*
 * Looks up a drawable resource id by name in the package reported by PSTool.getPageName(); Android
 * returns 0 when no such drawable exists.
 */
package com.Ixtato.Tools;

import SmartHouse.PSTools.PSTool;

import com.scott.crash.CrashApplication;

public class ResourcesUtils {
    public static int getIdentifier(String name) {
        return CrashApplication.getInstance().getResources().getIdentifier(name, "drawable", PSTool.getPageName());
    }
}
