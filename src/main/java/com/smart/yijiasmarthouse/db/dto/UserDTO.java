/*
 * Holds one record with an ID, name, MAC string, bind state, local or remote flag, reserved text,
 * ipc flag and status symbol. The public fields can be used directly or through accessors, several
 * of which go by other names: getBindStatus for Bind, getSelect for Loc and getUserName for Name.
 */
package com.smart.yijiasmarthouse.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDTO implements Parcelable {

    public int ID = 0;
    public String Name = "";
    public String Mac = "";
    public int Bind = 0;//0 未绑定 1绑定 2绑定成功 3绑定失败
    public int Loc = 0;//0 本地 1远程
    public String Res = "";//预留
    public int isipc = 0;//0. Not ipc   1 Has Ipc
    /**
     * Starts at 1, while every other int field starts at 0.
     */
    public int Symbol = 1;//记录状态

    public UserDTO() {

    }

    /**
     * The isipc argument comes before csRes, which differs from the order in which the fields are
     * declared, so callers have to pass them in this order.
     */
    public UserDTO(int csID, String csName, String csMac, int nBind, int nLoc,
                   int isipc, String csRes, int symbol) {
        this.ID = csID;
        this.Name = csName;
        this.Mac = csMac;
        this.Bind = nBind;
        this.Loc = nLoc;
        this.Res = csRes;
        this.isipc = isipc;
        this.Symbol = symbol;

    }

    public int getSymbol() {
        return Symbol;
    }

    public void setSymbol(int symbol) {
        Symbol = symbol;
    }

    public int getBindStatus() {
        return Bind;
    }

    public void setBindStatus(int nBind) {
        this.Bind = nBind;
    }

    public int getSelect() {
        return Loc;
    }

    public void setSelect(int nLoc) {
        this.Loc = nLoc;
    }

    public String getUserName() {
        return Name;
    }

    public void setUserName(String csName) {
        this.Name = csName;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String csMac) {
        this.Mac = csMac;
    }

    public String getRes() {
        return Res;
    }

    public void setRes(String csRes) {
        this.Res = csRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


    public int getIsipc() {
        return isipc;
    }

    public void setIsipc(int isipc) {
        this.isipc = isipc;
    }
}
