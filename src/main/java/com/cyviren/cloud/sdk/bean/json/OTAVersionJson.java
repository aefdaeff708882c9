/*
 * Carries the offered firmware version as text in one field, null when absent.
 */
package com.cyviren.cloud.sdk.bean.json;

/**
 * The MCU firmware version on offer (/device/ota).
 */
public class OTAVersionJson {
    public String ota;

    @Override
    public String toString() {
        return "OTAVersionJson{ota=" + ota + '}';
    }
}
