/*
 * Holds the parsed list of users attached to a gateway, each UserInfo carrying a username,
 * nickname, time string and authority level.
 */
package com.britera.news;

import java.util.List;

public class GatewayUserinfoResponse extends BaseResponse {

    public List<UserInfo> data;


    public static class UserInfo {
        public String gmgwyBtime;
        public String gmbrUsername;
        public String gmbrNikename;
        public int gmgwyAuthority;

        public UserInfo(String gmbrUsername) {
            this.gmbrUsername = gmbrUsername;
        }

        // 重写equals方法
        @Override
        public boolean equals(Object obj) {
            // Two entries are equal when their gmbrUsername matches, whatever the other fields, so
            // list calls such as contains or remove can use new UserInfo(name) as a key.
            boolean isEquals = false;
            if (obj != null && obj instanceof UserInfo) {
                UserInfo info = (UserInfo) obj;
                if (info.gmbrUsername.equals(this.gmbrUsername)) {
                    isEquals = true;
                }
            }
            return isEquals;
        }
    }

}
