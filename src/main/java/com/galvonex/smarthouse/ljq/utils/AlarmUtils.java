/*
 * Maps a numeric alarm type code to a localized display name from string resources, with a
 * plain-text fallback for unknown codes.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.content.Context;

import com.smart.yijiasmarthouse.R;

/**
 * 报警类型相关的工具类
 *
 */
public class AlarmUtils {

    //根据类型获取名称
    public static String getTypeName(Context context,int type) {
        String result;
        switch (type) {
            case 200://移动报警
                result =  context.getString(R.string.alarm_move);
                break;
            case 600://红外
                result = context.getString(R.string.alarm_ir);
                break;
            case 601://烟幕
                result = context.getString(R.string.alarm_yanmu);
                break;
            case 602://门磁
                result = context.getString(R.string.alarm_menci);
                break;
            case 603://瓦斯
                result = context.getString(R.string.alarm_wasi);
                break;
            case 604://SOS
                result = context.getString(R.string.alarm_sos);
                break;
            case 605://开锁
                result = context.getString(R.string.alarm_lock);
                break;
            case 606://防拆
                result = context.getString(R.string.alarm_ht);
                break;
            default:
                // Unknown codes are not localized and carry the code itself, so the method never
                // returns null. For example, type 700 yields "error not type700".
                result = "error not type"+type;
                break;
        }

        return result;
    }
}
