/*
 * Handles Tencent XG push callbacks. Registration, tag and unregister results are only logged,
 * except that a successful registration also saves its token under "deviceToken" with SPUtils.
 * Tapping a normal notification opens AlarmDataActivity. A text message carries JSON that is
 * parsed into a PushBean and kept only when its ggwyIdentifying equals CrashApplication.mac.
 * parseData then rewrites the bean's content into a readable alarm sentence, which is shown both
 * as a system notification and as a dialog over CrashApplication.activity.
 */
package com.britera.news.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.Ixtato.Tools.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.britera.news.AlarmDataActivity;
import com.britera.news.util.NotificationCenter;
import com.britera.news.util.PushBean;
import com.britera.news.util.SPUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";

    private void show(Context context, String text) {
        Log.d(LogTag, text);
    }

    /**
     * 通知展示
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
    }

    /**
     * 反注册
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 means success; any other code is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
    }

    /**
     * 设置标签
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);

    }

    /**
     * 删除标签
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);

    }


    /**
     * 通知被点击
     */
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }

        //如果点击的是普通通知 就跳转到AlarmDataActivity
        if (message.getActionType() == 0) {
            // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start AlarmDataActivity from here; other action types do nothing.
            Intent cAIntent = new Intent(context, AlarmDataActivity.class);
            cAIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(cAIntent);
        }

    }

    /**
     * 获取令牌Token
     */
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // The token is stored under "deviceToken" only on error code 0; a failed registration does
        // not write that key.
        if (errorCode == 0) {
            text = message + "注册成功";

            // 在这里拿token
            SPUtils.saveData(context, "deviceToken", message.getToken());
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);

    }

    /**
     * 通知里的内容解析
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        System.out.println("xxxxxxxxxxxxxx:" + text);

        String content = message.getContent();
        System.out.println("xxxxxxxxxxxxxx:" + content);
        // Null or empty content is ignored, and malformed JSON is caught and leaves pushBean null,
        // so in both cases nothing is shown.
        if (!TextUtils.isEmpty(content)) {
            PushBean pushBean = null;
            try {
                pushBean = new Gson().fromJson(content, PushBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // The message is dropped unless ggwyIdentifying exactly equals CrashApplication.mac.
            if (pushBean != null && pushBean.ggwyIdentifying != null
                    && pushBean.ggwyIdentifying.equals(CrashApplication.mac)) {
                // Title and type are set to fixed values whatever the JSON sent; content starting
                // with 报警 loses its first three characters here, and parseData checks the same
                // prefix again.
                pushBean.title = "报警数据";
                pushBean.type = 1;
                if (pushBean.content.startsWith("报警")) {
                    pushBean.content = pushBean.content.substring(3);
                }
                pushBean.content = parseData(pushBean.content);

                NotificationCenter.showNormalNotification(pushBean);
                DialogUtils.showIosStyle2(CrashApplication.activity, "设备报警", pushBean.content, null);
            }

        }
    }

    //GGAM数据
    private String parseData(String ggamContent) {
        if (ggamContent.startsWith("报警")) {
            ggamContent = ggamContent.substring(3);
        }

        // Only content starting with "af|" is rewritten; anything else is returned after the
        // optional prefix strip.
        if (ggamContent.startsWith("af|")) {
            // The second pipe field is the device address; it gives the floor and room name and,
            // through its characters 2 to 4, the device kind.
            String address = ggamContent.split("\\|")[1];
            String name = DBDevice.getFloorAndRoom(CrashApplication.getInstance(), address);
            String des = "发出警报";
            String device = null;
            // The address needs at least four characters, read as one hex byte, e.g. "01C3" gives
            // "C3" = 195 and the 幕帘 label; 96 to 111 means a socket, and a non-hex pair throws
            // NumberFormatException, which nothing here catches.
            int hei_address = Integer.parseInt(address.substring(2, 4), 16);
            if (hei_address == 195) {
                device = "幕帘";
            } else if (hei_address == 192) {
                device = "水浸";
            } else if (hei_address >= 193 && hei_address < 195) {
                device = "红外";
            } else if (hei_address >= 196 && hei_address <= 197) {
                device = "烟雾感应";
            } else if (hei_address >= 198 && hei_address <= 199) {
                device = "门磁感应";
            } else if (hei_address >= 200 && hei_address <= 201) {
                device = "瓦斯";
            } else if (hei_address >= 202 && hei_address <= 203) {
                device = "紧急按钮";
            } else if (hei_address >= 204 && hei_address <= 205) {
                device = "报警主机";
            } else if (hei_address >= 206 && hei_address <= 207) {
                device = "安防遥控器";
            } else if (hei_address >= 96 && hei_address <= 111) {
                device = "插座";
                // A socket may send a third hex field: 1, 2 or 3 replace the default 发出警报 with a
                // fault text, and any other value keeps it.
                if (ggamContent.split("\\|").length > 2) {
                    int socketAlarm = Integer.parseInt(ggamContent.split("\\|")[2], 16);

                    if (1 == socketAlarm) {
                        des = "自检失效!";
                    } else if (2 == socketAlarm) {
                        des = "检测到漏电!";
                    } else if (3 == socketAlarm) {
                        des = "电流负载过大!";
                    }
                }
            }
            // The sentence is room name, 的, device label and description; if no range matched,
            // device is still null and concatenation writes "null" in its place.
            ggamContent = name + "的" + device + des;
        }


        return ggamContent;
    }
}
