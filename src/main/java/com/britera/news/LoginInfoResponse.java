/*
 * Carries the login reply: the code and tip from BaseResponse plus data with the token, names,
 * phone and email of the signed-in user.
 */
package com.britera.news;

import java.io.Serializable;

public class LoginInfoResponse extends BaseResponse implements Serializable {

    public LoginInfo data;


    /**
     * LoginInfo is Serializable too, because serializing the outer response also writes its data
     * field.
     */
    public static class LoginInfo implements  Serializable{

        public String userToken;
        public String gmbrNikename;
        public String gmbrUsername;

        public String gmbrPhone;
        public String gmbrEmail;

        @Override
        public String toString() {
            return "LoginInfo{" +
                    "userToken='" + userToken + '\'' +
                    ", gmbrNikename='" + gmbrNikename + '\'' +
                    ", gmbrUsername='" + gmbrUsername + '\'' +
                    ", gmbrPhone='" + gmbrPhone + '\'' +
                    ", gmbrEmail='" + gmbrEmail + '\'' +
                    '}';
        }
    }
}
