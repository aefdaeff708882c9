/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
 * Receives the locations a LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
