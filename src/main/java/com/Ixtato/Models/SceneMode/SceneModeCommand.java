/*
 * Sends a scene command for a SceneModeModel through ClientSender, then confirms it with a toast.
 */
package com.Ixtato.Models.SceneMode;

import android.util.Log;

import com.scott.crash.CrashApplication;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class SceneModeCommand {
    public static void control(SceneModeModel model){
        if(model!=null){
            Log.e("SceneModeCommand","控制情景:"+model.NAME);
            try {
                // Command 0x21 is sent with the scene's fullAddress and its Address parsed as an
                // int. A non-numeric Address throws; the exception is caught and printed, and no
                // toast is shown.
                ClientSender.SendPacket(CrashApplication.activity, 0x21,model.fullAddress(), Integer.parseInt(model.Address));
                ToastUtil.showToast("执行情景模式:"+model.NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Log.e("SceneModeCommand","控制情景失败，情景模式对象为空");
        }
    }
}
