/*
 * Stand-in for the Jwkj/Gwell device-configuration SDK's Wi-Fi security kinds
 * (com.jwkj.device.entity.SSIDType), which no registry serves.
 */
package com.jwkj.device.entity;

public enum SSIDType {
    NONE, WEP, PSK
}
