/*
 * Stand-in for the resource ids of the Jwkj/Gwell device-configuration SDK (com.jwkj.device.R),
 * which no registry serves. The app's own layouts carry these views, so the ids are the app's.
 */
package com.jwkj.device;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int top = com.smart.yijiasmarthouse.R.id.top;
        public static final int text2 = com.smart.yijiasmarthouse.R.id.text2;

        private id() {
        }
    }
}
