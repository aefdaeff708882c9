/*
 * Holds the state of one air conditioner (name, address, wind speed, power, mode and temperatures)
 * plus address_, a compact form used as its identity. The two-argument constructor derives
 * address_ from a dash-separated address, while the one-argument constructor takes it as given.
 * equals and hashCode use only address_, so two instances with the same address_ match in sets and
 * maps whatever their other fields hold.
 */
package com.britera.centerair;

import java.io.Serializable;

//我的空调
public class AirInfo implements Serializable {
    public String name;
    public String address;
    public String wind;//风速 10：默认 20：低风，30：中风，40：高风，50:自动
    public boolean isOpen;
    public String mode;//制冷/制热
    /**
     * The setpoint starts at 25.
     */
    public int temp = 25;//温度
    public int temp_shinei;//室内温度

    public String address_;
    public String deviceId;
    public String wind_text;

    /**
     * use address to init
     */
    public AirInfo(String address) {
        this.address_ = address;
    }

    /**
     * use name address to init air
     *
     * @param name
     * @param address
     */
    public AirInfo(String name, String address) {
        this.name = name;
        this.address = address;
        address_ = parseAddress(this.address);
    }

    public void setWind(String wind) {
        this.wind = wind;
        // Codes outside 10 to 50 leave wind_text as it was; a null wind throws
        // NullPointerException.
        if (wind.equals("10"))
            wind_text = "默认";
        else if (wind.equals("20"))
            wind_text = "低风";
        else if (wind.equals("30"))
            wind_text = "中风";
        else if (wind.equals("40"))
            wind_text = "高风";
        else if (wind.equals("50"))
            wind_text = "自动";
    }

    @Override
    public String toString() {
        return "AirInfo{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", wind='" + wind + '\'' +
                ", isOpen=" + isOpen +
                ", mode='" + mode + '\'' +
                ", temp=" + temp +
                ", temp_shinei=" + temp_shinei +
                ", address_='" + address_ + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", wind_text='" + wind_text + '\'' +
                '}';
    }

    // "a-b-c" (decimal parts) -> "0" + hex of each part
    private static String parseAddress(String tempAddress) {
        // E.g. "1-10-255" gives "01" + "0a" + "0ff" = "010a0ff"; a non-numeric part throws
        // NumberFormatException.
        String tmp[] = tempAddress.split("-");
        StringBuffer address_ = new StringBuffer();
        for (int i = 0; i < tmp.length; i++) {
            address_.append(0);
            address_.append(Integer.toHexString(Integer.parseInt(tmp[i])));
        }
        return address_.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AirInfo airInfo = (AirInfo) o;

        // Requires a non-null address_ on this instance; otherwise this call throws.
        return address_.equals(airInfo.address_);
    }

    @Override
    public int hashCode() {
        return address_.hashCode();
    }
}
