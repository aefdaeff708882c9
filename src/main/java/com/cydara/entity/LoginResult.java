/*
 * Login answer: the common error code plus the account and session values. Each getter returns its
 * field as read, which is null when the answer lacks it, unlike getError_code.
 */
package com.cydara.entity;

/**
 * Answer to a login: the P2P account id, the two verify codes the P2P network asks for, and the
 * session ids of the account server.
 */
public class LoginResult extends HttpResult {

    private String UserID;
    private String P2PVerifyCode1;
    private String P2PVerifyCode2;
    private String SessionID;
    private String SessionID2;

    public String getUserID() {
        return UserID;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getSessionID2() {
        return SessionID2;
    }

    @Override
    public String toString() {
        // Leaves out both P2P verify codes; super.toString() already ends in ", " so UserID
        // follows it directly.
        return "LoginResult{" +
            super.toString() +
            "UserID='" + UserID + '\'' +
            ", SessionID='" + SessionID + '\'' +
            ", SessionID2='" + SessionID2 + '\'' +
            '}';
    }
}
