/*
 * Checks for and starts firmware updates of a device identified by its iotId. checkDeviceOTA
 * validates its inputs, sends the current user and iotId, and turns the version reply into an
 * OTAInfo for that device. upgradeDeviceOTA sends the iotId and a version to start an upgrade and
 * reports only success or failure. Both return the started request as a Cancelable, or
 * checkDeviceOTA returns null when checkParams reports bad input.
 */
package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.request.McuOtaUpdateRequest;
import com.cyviren.cloud.sdk.request.CheckOtaVersionRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.OTAInfo;
import com.cyviren.cloud.sdk.bean.json.OTAVersionJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;
import com.cyviren.cloud.sdk.json.RequestJson;
import com.cyviren.cloud.sdk.util.ParamChecker;

public class OTAApi extends BaseApi implements OTAManager {

    public OTAApi(boolean debugMode) {
        super(debugMode);
    }

    @Override
    public Cancelable checkDeviceOTA(String iotId, final ICallback<OTAInfo> callback) {

        if (ParamChecker.checkParams(callback, iotId)) {
            return null;
        }

        // The JSON is filled one call at a time here, but the result is used the same way: its
        // string form becomes the request body.
        RequestJson jsonObject = new RequestJson();

        jsonObject.putUser(requireUser());
        jsonObject.putData("iotId", iotId);

        String request = jsonObject.toString();

        // The check goes through McuOtaUpdateRequest, whose reply is parsed as OTAVersionJson
        // before deliverOTAInfo shapes it.
        McuOtaUpdateRequest cancelable = new McuOtaUpdateRequest(request, new ICallback<OTAVersionJson>() {
            @Override
            public void onSuccess(OTAVersionJson versionJson) {
                deliverOTAInfo(versionJson);
            }

            // The ota field of the reply goes into newMCUVersion, beside the device's iotId that
            // startOTAUpgrade upgrades. A null reply becomes a null success.
            public void deliverOTAInfo(OTAVersionJson versionJson) {
                if (versionJson != null) {
                    OTAInfo info = new OTAInfo(iotId);

                    info.newMCUVersion = versionJson.ota;

                    callback.onSuccess(info);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

        });
        cancelable.request(debugMode);

        return cancelable;
    }

    /**
     * No argument check is done here, and the user is read straight from QLCloudSDK.getUser()
     * rather than requireUser, so no need-login notice is raised. A null callback is only touched
     * when a reply arrives.
     */
    public Cancelable upgradeDeviceOTA(String iotId, String version, final ISDKCallback callback) {
        String user = RequestJson.create()
                .putUser(QLCloudSDK.getUser())
                .putData("iotId", iotId)
                .putData("version", version)
                .toString();
        // The upgrade is sent through CheckOtaVersionRequest, and any reply body is dropped in
        // favour of a bare success.
        CheckOtaVersionRequest cancelable = new CheckOtaVersionRequest(user, new ICallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        cancelable.request(debugMode);
        return cancelable;
    }


}
