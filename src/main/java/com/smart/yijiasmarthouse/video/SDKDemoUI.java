/*
 * Inherits all behaviour from MainYuvShowUI unchanged, under a separate class name that
 * NewActivity launches.
 */
package com.smart.yijiasmarthouse.video;

public class SDKDemoUI extends MainYuvShowUI {
}
