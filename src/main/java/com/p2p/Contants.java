/*
 * Holds the single shared string constant P2P_CONNECT for the p2p package.
 */
package com.p2p;

public class Contants {

    public static final String P2P_CONNECT = "com.example.dansesshou.P2P_CONNECT";
}
