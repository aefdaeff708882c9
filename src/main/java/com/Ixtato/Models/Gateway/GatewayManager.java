/*
 * Keeps the gateway list fetched from the server in a static list. It stores the MAC of the
 * selected gateway in preferences under the key MAC and copies it into CrashApplication.mac.
 * Lookups match a gateway by comparing its ggwyIdentifying with that stored MAC, so the list must
 * be filled before authority or syncGateway can find anything. Version numbers are stored for each
 * gateway under its MAC followed by _version.
 */
package com.Ixtato.Models.Gateway;

import android.content.Context;
import android.util.Log;

import com.scott.crash.CrashApplication;
import com.britera.news.GatewayInfoResponse;
import com.britera.news.util.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GatewayManager {


    //网关数据
    public static List<GatewayInfoResponse.Gateway> gatewayList = new ArrayList<>();
    public static int authority(Context ctx){
        // Uses the stored MAC, which is read again from preferences on each call.
        return authority(ctx,syncGatewayMac(ctx));
    }
    /**
     * Returns the gmgwyAuthority of the first gateway whose ggwyIdentifying equals deviceNo. It
     * returns 0 when nothing matches or the list is empty.
     */
    public static int authority(Context ctx,String deviceNo){
        for(GatewayInfoResponse.Gateway gateway:gatewayList){
            if(gateway.ggwyIdentifying.equals(deviceNo)){
                    return  gateway.gmgwyAuthority;
            }
        }
        return 0;
    }
    public static boolean isSyncGateway(Context ctx){
        String syncGatewayMac = syncGatewayMac(ctx);
        return !syncGatewayMac.isEmpty();
    }
    public static String syncGatewayMac(Context ctx){

        // Every read also overwrites CrashApplication.mac with the preference value, so the field
        // follows what was last saved.
        CrashApplication.mac = SPUtils.readData(ctx,"MAC","");
        return CrashApplication.mac;
    }

    public static void setSyncGatewayMac(Context ctx,String mac){
        // A null MAC is stored as an empty string, and isSyncGateway reads an empty string as no
        // gateway selected.
        if(mac==null){
            CrashApplication.mac = "";
            SPUtils.saveData(ctx,"MAC","");
        }else {
            CrashApplication.mac = mac;
            SPUtils.saveData(ctx,"MAC",mac);
        }

    }
    public static GatewayInfoResponse.Gateway syncGateway(Context ctx){

        Iterator<GatewayInfoResponse.Gateway> iterator = gatewayList.iterator();
        while (iterator.hasNext()) {
            GatewayInfoResponse.Gateway model = iterator.next();
            // The stored MAC is read again on every pass of the loop. The method returns null when
            // no entry matches.
            if (model.ggwyIdentifying.equals(syncGatewayMac(ctx))) {
                return model;
            }
        }
        return null;
    }

    public static int syncState = 0;
    public static void setGatewayVersion(Context ctx,int version,String mac){
        Log.e("网关管理器","保存网关:"+mac+" 版本:"+version);
        SPUtils.saveData(ctx,mac + "_version",version);
    }
    public static int getGatewayVersion(Context ctx,String mac){

        return SPUtils.readData(ctx,mac + "_version",0);
    }
}
