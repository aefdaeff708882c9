/*
 * Holds the parsed reply of a gateway query: the code and tip from BaseResponse plus data, whose
 * gatewayList carries one Gateway per entry.
 */
package com.britera.news;

import java.util.List;

public class GatewayInfoResponse extends BaseResponse {

    public GatewayInfo data;


    public static class GatewayInfo {

        public List<Gateway> gatewayList;
    }

    /**
     * One gateway record with its identifier, name, version, addresses, item number and authority
     * level.
     */
    public static class Gateway {
        public String ggwyIdentifying;
        public String ggwyName;
        public String ggwyVersion;
        public String ggwyLanip;
        public String ggwyIp;
        public String ggwyItemno;
        public int gmgwyAuthority;
        public boolean flag;

        /**
         * flag is not part of the printed form, and gmgwyAuthority is printed in quotes although
         * it is an int.
         */
        @Override
        public String toString() {
            return "Gateway{" +
                    "ggwyIdentifying='" + ggwyIdentifying + '\'' +
                    ", ggwyName='" + ggwyName + '\'' +
                    ", ggwyVersion='" + ggwyVersion + '\'' +
                    ", ggwyLanip='" + ggwyLanip + '\'' +
                    ", ggwyIp='" + ggwyIp + '\'' +
                    ", ggwyItemno='" + ggwyItemno + '\'' +
                    ", gmgwyAuthority='" + gmgwyAuthority + '\'' +
                    '}';
        }
    }

    /**
     * Prints code, tip and data on one line for logging.
     */
    @Override
    public String toString() {
        return "GatewayInfoResponse{" +
                "code='" + code + '\'' +
                ", tip='" + tip + '\'' +
                ", data=" + data +
                '}';
    }
}
