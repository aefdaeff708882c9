/*
 * Operation tag for device-list lines; MasterDeviceSync always sends Add.
 */
package com.cydara.entity;

/**
 * What a device-list line asks the server to do with a device.
 */
public enum OptionType {
    Drop, Add, Update
}
