/*
 * Serializable holder for a floor-room choice: a display name plus floor and room ids. address is
 * set only by the four-argument constructor and stays 0 otherwise.
 */
package com.britera.news.monitor.gatelock;

import java.io.Serializable;

public class  LoctionBean implements Serializable{

    public String name;
    public int floorId,roomId, address;

    public LoctionBean(String name){
        this.name = name;
    }

    public LoctionBean(String name,int floorId, int roomId, int address){
        this.name = name;
        this.floorId = floorId;
        this.roomId = roomId;
        this.address = address;
    }
    public LoctionBean(String name,int floorId, int roomId){
        this.name = name;
        this.floorId = floorId;
        this.roomId = roomId;
    }


}
