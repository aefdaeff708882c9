/*
 * Lazy-holder singleton over the inherited key-value store. It is pointed at its own preferences
 * file, so its keys stay apart from those in "cydara_http". Every read and write is the inherited
 * one.
 */
package com.callavex.http;

import com.cydara.utils.SharedPrefreUtils;

/**
 * Small key-value store of the doorbell HTTP layer (app version, ip address, login state and
 * session id: DHRegistrant), kept in the shared preferences file "callavex_http"; it works as
 * com.cydara.utils.SharedPrefreUtils does. A missing text reads as "".
 */
public class DHSharedPrefreUtils extends SharedPrefreUtils {

    private static final String FILE = "callavex_http";

    private static class Holder {
        /**
         * Created once, when getInstance first loads Holder, so no locking is needed.
         */
        private static final DHSharedPrefreUtils INSTANCE = new DHSharedPrefreUtils();
    }

    public static DHSharedPrefreUtils getInstance() {
        return Holder.INSTANCE;
    }

    private DHSharedPrefreUtils() {
        super(FILE);
    }
}
