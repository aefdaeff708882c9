/*
 * Concrete SDK singleton that keeps the context, the resolved credentials, the push registration
 * ID and the last fetched app location. The location is fetched asynchronously through the async
 * DataManager and later read by bindTags. bindTags adds the province to the caller's tag set, sets
 * the JPush tags and registers the ID with the tag list on the server.
 */
package com.cyviren.cloud.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.cyviren.cloud.sdk.bean.CloudLocation;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.util.HexUtils;
import com.cyviren.cloud.sdk.util.CloudLog;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

/**
 * QLCloudSDK实现
 */
final class QLCloudSDKImpl extends QLCloudSDK {

    private CloudLocation location;
    private String regId;

    QLCloudSDKImpl(Context context) {
        this.context = context;
    }

    @Override
    protected void setRegId(String regId) {
        this.regId = regId;
    }

    @Override
    protected void applyCredentials(String appId, String appToken) {
        // Explicit credentials are used only when both are non-empty; if either is empty, both
        // come from the APP_ID and APP_TOKEN manifest meta-data, and IllegalArgumentException is
        // thrown when either of those is missing.
        if (HexUtils.isEmptyString(appId) || HexUtils.isEmptyString(appToken)) {
            ApplicationInfo info = null;
            try {
                // A missing package only prints the stack trace and leaves info null, which then
                // leads to the exception below.
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String applicationId = null;
            String applicationToken = null;
            if (info != null && info.metaData != null) {
                applicationId = info.metaData.getString("APP_ID");
                applicationToken = info.metaData.getString("APP_TOKEN");
            }
            if (!HexUtils.isEmptyString(applicationId) && !HexUtils.isEmptyString(applicationToken)) {
                this.appId = applicationId;
                this.appToken = applicationToken;
            } else {
                throw new IllegalArgumentException("APP_ID or APP_TOKEN is null");
            }
        } else {
            this.appId = appId;
            this.appToken = appToken;
        }
    }

    @Override
    protected void fetchAppLocation() {
        QLCloudSDK.getDataManager().getAppLocation(new ICallback<CloudLocation>() {
            @Override public void onSuccess(CloudLocation data) {
                // Stored for bindTags; until this arrives, bindTags skips the province.
                location = data;
            }

            @Override public void onError(ErrorMessage error) {
                CloudLog.error(error.toString());
            }
        });
    }

    @Override
    protected void bindTags(Set<String> tags) {
        if (tags != null) {
            if (location != null && !HexUtils.isEmptyString(location.province)) {
                // This mutates the caller's set, so the province stays visible to the caller after
                // return.
                tags.add(location.province);
            }
            Random random = new Random();
            // A random int serves as the JPush request sequence number.
            JPushInterface.setTags(context, random.nextInt(), tags);
            // Server registration gets a list copy of the tags; both callback outcomes are left
            // empty.
            QLCloudSDK.getDataManager().bindRegId(regId, new ArrayList<>(tags), new ISDKCallback() {
                @Override public void onSuccess() {

                }

                @Override public void onError(ErrorMessage error) {

                }
            });
        }
    }
}
