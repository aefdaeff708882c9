/*
 * Carries one video device record as public fields with matching getters and setters, and flattens
 * it into an Android Parcel so it can be passed between components. String fields start as the
 * literal text "null" rather than a null reference, and Contrast and Brightness start at 50, so
 * any field a constructor or the Parcel does not supply keeps those values. writeToParcel and
 * CREATOR exchange the same eleven fields in the same order. share, isOnline, isSimple and bufang
 * are not part of that exchange.
 */
package com.smart.yijiasmarthouse.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDTO implements Parcelable {
    public int ID = 0;
    /**
     * Defaults to the four-character text "null", not a null reference, so code that tests for
     * null will not see an unset DevID as missing.
     */
    public String DevID = "null";
    public String Name = "null";
    public String User = "null";
    public String Pwd = "null";
    public int Contrast = 50;
    public int Brightness = 50;
    public String imguri = "null";
    public String macid = "null";
    public String strip = "null";
    public int alarm = 0;
    /**
     * Set only by the first full constructor or by direct assignment; it never crosses the Parcel,
     * so a rebuilt copy always has 0 here.
     */
    public int share;
    public boolean isOnline;
    public boolean isSimple;

    public boolean bufang;

    /**
     * Used by CREATOR, which fills every parcelled field through the setters afterwards.
     */
    public VideoDTO() {

    }

    /**
     * Only constructor that sets share; ID, Contrast, Brightness, imguri and alarm keep their
     * defaults (0, 50, 50, "null", 0).
     */
    public VideoDTO(int share, String devID, String name, String user, String pwd, String macid, String strip) {
        this.share = share;
        DevID = devID;
        Name = name;
        User = user;
        Pwd = pwd;
        this.macid = macid;
        this.strip = strip;
    }

    public VideoDTO(String DevID, String Name, String User, String Pwd) {
        this.DevID = DevID;
        this.Name = Name;
        this.User = User;
        this.Pwd = Pwd;
    }

    public VideoDTO(String DevID, String Name, String User, String Pwd, int Contrast, int Brightness, String imguri, String macid, String strip) {
        this.DevID = DevID;
        this.Name = Name;
        this.User = User;
        this.Pwd = Pwd;
        this.Contrast = Contrast;
        this.Brightness = Brightness;
        this.imguri = imguri;
        this.macid = macid;
        this.strip = strip;
    }

    /**
     * Only constructor that sets alarm; the others leave it at 0.
     */
    public VideoDTO(String DevID, String Name, String User, String Pwd, int Contrast, int Brightness, String imguri, String macid, String strip, int alarm) {
        this.DevID = DevID;
        this.Name = Name;
        this.User = User;
        this.Pwd = Pwd;
        this.Contrast = Contrast;
        this.Brightness = Brightness;
        this.imguri = imguri;
        this.macid = macid;
        this.strip = strip;
        this.alarm = alarm;
    }

    public VideoDTO(String DevID, String Name, String User, String Pwd, String macid, String strip) {
        this.DevID = DevID;
        this.Name = Name;
        this.User = User;
        this.Pwd = Pwd;
        this.macid = macid;
        this.strip = strip;
    }

    public String getDevID() {
        return DevID;
    }

    public void setDevID(String DevID) {
        this.DevID = DevID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getContrast() {
        return Contrast;
    }

    public void setContrast(int contrast) {
        this.Contrast = contrast;
    }

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public String getStrip() {
        return strip;
    }

    public void setStrip(String strip) {
        this.strip = strip;
    }

    public String getImguri() {
        return imguri;
    }

    public void setImguri(String imguri) {
        this.imguri = imguri;
    }

    public int getBrightness() {
        return Brightness;
    }

    public void setBrightness(int brightness) {
        this.Brightness = brightness;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        this.Pwd = pwd;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        this.User = user;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public int getAlarm() {
        return alarm;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the wire format: createFromParcel reads int, four strings, two ints, three
        // strings, int in exactly this sequence, so adding, removing or reordering a field here
        // must be mirrored there.
        dest.writeInt(ID);
        dest.writeString(DevID);
        dest.writeString(Name);
        dest.writeString(User);
        dest.writeString(Pwd);
        dest.writeInt(Contrast);
        dest.writeInt(Brightness);
        dest.writeString(imguri);
        dest.writeString(macid);
        dest.writeString(strip);
        dest.writeInt(alarm);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DeviceDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public VideoDTO createFromParcel(Parcel source) {
            // Starts from the defaults and overwrites each parcelled field in write order; share
            // and the three booleans stay at their defaults.
            VideoDTO dto = new VideoDTO();
            dto.setID(source.readInt());
            dto.setDevID(source.readString());
            dto.setName(source.readString());
            dto.setUser(source.readString());
            dto.setPwd(source.readString());
            dto.setContrast(source.readInt());
            dto.setBrightness(source.readInt());
            dto.setImguri(source.readString());
            dto.setMacid(source.readString());
            dto.setStrip(source.readString());
            dto.setAlarm(source.readInt());
            return dto;
        }

        @Override
        public VideoDTO[] newArray(int size) {
            // Gives the platform a correctly typed array for parcelled lists.
            return new VideoDTO[size];
        }
    };

    @Override
    public String toString() {
        // Also prints share and bufang, which a copy rebuilt from a Parcel always shows as 0 and
        // false.
        return "VideoDTO{" +
                "ID=" + ID +
                ", DevID='" + DevID + '\'' +
                ", Name='" + Name + '\'' +
                ", User='" + User + '\'' +
                ", Pwd='" + Pwd + '\'' +
                ", Contrast=" + Contrast +
                ", Brightness=" + Brightness +
                ", imguri='" + imguri + '\'' +
                ", macid='" + macid + '\'' +
                ", strip='" + strip + '\'' +
                ", alarm=" + alarm +
                ", share=" + share +
                ", bufang=" + bufang +
                '}';
    }
}
