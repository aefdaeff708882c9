/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1 line), which no registry
 * serves. request(...) gives an rx.Observable<Boolean> that emits once: true when every named
 * permission is granted to the app (Context.checkSelfPermission, i.e. what the manifest and the
 * user have granted), false otherwise. No permission dialog is shown.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.Callable;

import rx.Observable;

public class RxPermissions {

    private final Context mContext;

    public RxPermissions(Activity activity) {
        mContext = activity;
    }

    /** Whether this one permission is granted. */
    private boolean isGranted(String permission) {
        return mContext != null
                && mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
