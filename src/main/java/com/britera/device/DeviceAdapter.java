/*
 * Declares an empty public class DeviceAdapter with no fields or methods.
 */
package com.britera.device;

public class DeviceAdapter {}
