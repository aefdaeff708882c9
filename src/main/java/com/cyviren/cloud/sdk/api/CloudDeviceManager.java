/*
 * Turns calls from the device-management interface into cloud requests, and drives Wi-Fi
 * provisioning of new devices. Almost every request method follows the same steps. It returns null
 * without sending anything when the callback or ParamChecker rejects the input. Otherwise it
 * builds a RequestJson with the current user and the call's data fields, wraps the caller's
 * callback in an adapter that unwraps or drops the response, starts the request with the inherited
 * debugMode, and returns the request as a Cancelable. The provisioning methods keep their running
 * configurer in a field of their own. When that configurer finishes, they all replace one shared
 * UDP searcher with a new one, so any stop method ends whatever search is running.
 */
package com.cyviren.cloud.sdk.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.cyviren.cloud.sdk.async.Worker;
import com.cyviren.cloud.sdk.request.AddDeviceTimerRequest;
import com.cyviren.cloud.sdk.request.AddSubKeyRequest;
import com.cyviren.cloud.sdk.request.ShareByEmailRequest;
import com.cyviren.cloud.sdk.request.ShareDeviceAcceptRequest;
import com.cyviren.cloud.sdk.request.ShareDeviceAddRequest;
import com.cyviren.cloud.sdk.request.ShareDeviceDeleteMessageRequest;
import com.cyviren.cloud.sdk.request.DeleteSubKeyRequest;
import com.cyviren.cloud.sdk.request.DeleteSubDeviceRequest;
import com.cyviren.cloud.sdk.request.DeleteTriggerRuleRequest;
import com.cyviren.cloud.sdk.request.BindThirdIdRequest;
import com.cyviren.cloud.sdk.request.GetAllLatestDataRequest;
import com.cyviren.cloud.sdk.request.GetTimerListRequest;
import com.cyviren.cloud.sdk.request.GetDeviceWeatherLocationRequest;
import com.cyviren.cloud.sdk.request.GetMultipleDataRequest;
import com.cyviren.cloud.sdk.request.GetSingleDataRequest;
import com.cyviren.cloud.sdk.request.GetDeviceSingleInfoRequest;
import com.cyviren.cloud.sdk.request.DeviceListRequest;
import com.cyviren.cloud.sdk.request.DeviceOperatorRequest;
import com.cyviren.cloud.sdk.request.DeviceShareUserRequest;
import com.cyviren.cloud.sdk.request.ShareDeviceInfoRequest;
import com.cyviren.cloud.sdk.request.FeedbackListRequest;
import com.cyviren.cloud.sdk.request.FeedbackTypeRequest;
import com.cyviren.cloud.sdk.request.HistoryDataRequest;
import com.cyviren.cloud.sdk.request.DataPointRequest;
import com.cyviren.cloud.sdk.request.LinkageDataPointRequest;
import com.cyviren.cloud.sdk.request.LinkageListRequest;
import com.cyviren.cloud.sdk.request.NoticeMessageListRequest;
import com.cyviren.cloud.sdk.request.NoticeRuleListRequest;
import com.cyviren.cloud.sdk.request.ReportedDataPointListRequest;
import com.cyviren.cloud.sdk.request.ShareableDeviceListRequest;
import com.cyviren.cloud.sdk.request.ShareMessageListRequest;
import com.cyviren.cloud.sdk.request.SubDeviceKeyListRequest;
import com.cyviren.cloud.sdk.request.ValidKeyIdListRequest;
import com.cyviren.cloud.sdk.request.TriggerDataPointListRequest;
import com.cyviren.cloud.sdk.request.TimerListRequest;
import com.cyviren.cloud.sdk.request.TriggerRuleListRequest;
import com.cyviren.cloud.sdk.request.UserOperatorDataListRequest;
import com.cyviren.cloud.sdk.request.ProductListRequest;
import com.cyviren.cloud.sdk.request.SaveFeedbackRequest;
import com.cyviren.cloud.sdk.request.SaveLinkageRuleRequest;
import com.cyviren.cloud.sdk.request.SavePushRuleRequest;
import com.cyviren.cloud.sdk.request.SaveTriggerRuleRequest;
import com.cyviren.cloud.sdk.request.UnbindDeviceRequest;
import com.cyviren.cloud.sdk.request.ModifyDeviceInfoRequest;
import com.cyviren.cloud.sdk.request.UpdateTimerRequest;
import com.cyviren.cloud.sdk.request.ValidateEmailUserRequest;
import com.cyviren.cloud.sdk.request.ValidateShareUserRequest;
import com.cyviren.cloud.sdk.request.BindDeviceRequest;
import com.cyviren.cloud.sdk.request.BindDeviceCodeQrRequest;
import com.cyviren.cloud.sdk.request.CancelShareDeviceRequest;
import com.cyviren.cloud.sdk.request.DeleteLinkageRuleRequest;
import com.cyviren.cloud.sdk.request.DeleteNoticeRuleRequest;
import com.cyviren.cloud.sdk.request.DeleteShareDeviceRequest;
import com.cyviren.cloud.sdk.bean.CloudDevice;
import com.cyviren.cloud.sdk.bean.CloudLocationAndWeather;
import com.cyviren.cloud.sdk.bean.DataPoint;
import com.cyviren.cloud.sdk.bean.DelayTime;
import com.cyviren.cloud.sdk.bean.DeviceData;
import com.cyviren.cloud.sdk.bean.DeviceInfo;
import com.cyviren.cloud.sdk.bean.DeviceShareInfo;
import com.cyviren.cloud.sdk.bean.DeviceShareUserInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Feedback;
import com.cyviren.cloud.sdk.bean.FeedbackType;
import com.cyviren.cloud.sdk.bean.Linkage;
import com.cyviren.cloud.sdk.bean.LinkageDPList;
import com.cyviren.cloud.sdk.bean.NoticeMessage;
import com.cyviren.cloud.sdk.bean.NoticeRule;
import com.cyviren.cloud.sdk.bean.OperatorData;
import com.cyviren.cloud.sdk.bean.Product;
import com.cyviren.cloud.sdk.bean.ShareMessage;
import com.cyviren.cloud.sdk.bean.ShareableDevice;
import com.cyviren.cloud.sdk.bean.SubDeviceKey;
import com.cyviren.cloud.sdk.bean.Timer;
import com.cyviren.cloud.sdk.bean.Trigger;
import com.cyviren.cloud.sdk.bean.TriggerDPList;
import com.cyviren.cloud.sdk.bean.UploadFileBean;
import com.cyviren.cloud.sdk.bean.VerifyShareInfo;
import com.cyviren.cloud.sdk.bean.json.DeviceInfoJson;
import com.cyviren.cloud.sdk.bean.json.DeviceListJson;
import com.cyviren.cloud.sdk.bean.json.ProductListJson;
import com.cyviren.cloud.sdk.bean.json.SaveLinkageJson;
import com.cyviren.cloud.sdk.bean.json.SaveTriggerJson;
import com.cyviren.cloud.sdk.bean.json.ShareableDeviceListJson;
import com.cyviren.cloud.sdk.smartconfig.airkiss.core.AirKissSmartConfigurer;
import com.cyviren.cloud.sdk.smartconfig.airkiss.core.AirKissSmartListener;
import com.cyviren.cloud.sdk.smartconfig.esp.core.EspSmartConfigurer;
import com.cyviren.cloud.sdk.smartconfig.esp.core.EspSmartListener;
import com.cyviren.cloud.sdk.smartconfig.hf.HFSmartConfigurer;
import com.cyviren.cloud.sdk.smartconfig.mico.MicoSmartConfigurer;
import com.cyviren.cloud.sdk.smartconfig.mtk.MTKSmartConfigurer;
import com.cyviren.cloud.sdk.smartconfig.qc.QCSmartConfigurer;
import com.cyviren.cloud.sdk.smartconfig.rda.core.RdaSmartConfigurer;
import com.cyviren.cloud.sdk.smartconfig.rda.core.RdaSmartListener;
import com.cyviren.cloud.sdk.smartconfig.ti.TiSmartConfigurer;
import com.cyviren.cloud.sdk.callback.DeviceFoundListener;
import com.cyviren.cloud.sdk.callback.IBindDeviceCallback;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.IDeviceListener;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.SmartConfigListener;
import com.cyviren.cloud.sdk.callback.base.Cancelable;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.json.RequestJson;
import com.cyviren.cloud.sdk.udp.config.SmartRequestConfig;
import com.cyviren.cloud.sdk.util.CloudLog;
import com.cyviren.cloud.sdk.util.ContextChecker;
import com.cyviren.cloud.sdk.util.FileUtils2;
import com.cyviren.cloud.sdk.util.GsonFactory;
import com.cyviren.cloud.sdk.util.HexUtils;
import com.cyviren.cloud.sdk.util.HttpUtil;
import com.cyviren.cloud.sdk.util.NetworkUtils2;
import com.cyviren.cloud.sdk.util.ParamChecker;
import com.cyviren.cloud.sdk.util.TimeZoneUtils;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Package-private and final, so code outside this package reaches it only through the
 * DeviceManager interface. All request methods share the debugMode flag inherited from BaseApi.
 */
final class CloudDeviceManager extends BaseApi implements DeviceManager {
    /**
     * Each configurer field holds the provisioning run started by its start method. The
     * configurer's own completion callback clears it, and so does the matching stop method when
     * stop() does not throw.
     */
    private TiSmartConfigurer tiSmartConfigurer;
    /**
     * One searcher shared by every provisioning protocol. Each completion callback replaces it
     * with a new SmartRequestConfig, and every stop method stops and clears it, whichever protocol
     * started it.
     */
    private SmartRequestConfig udpDeviceSearcher;
    private EspSmartConfigurer espSmartConfigurer;
    private RdaSmartConfigurer rdaSmartConfigurer;
    private HFSmartConfigurer hfSmartConfigurer;
    private MicoSmartConfigurer micoSmartConfigurer;
    private QCSmartConfigurer qcSmartConfigurer;
    private MTKSmartConfigurer mtkSmartConfigurer;
    private AirKissSmartConfigurer airKissSmartConfigurer;

    /**
     * The flag goes to BaseApi and is then passed to request(debugMode) by every network call in
     * this class. The upload path in uploadFeedback is the one exception.
     */
    public CloudDeviceManager(boolean debugMode) {
        super(debugMode);
    }

    @Override
    public Cancelable getProductList(ICallback<List<Product>> callback) {
        // Only the callback is checked here, because the request needs no caller data. The user
        // comes from requireUser() and the app id and token come from the SDK's static accessors.
        if (callback == null)
            return null;
        RequestJson requestJson = new RequestJson();
        requestJson.putUser(requireUser());
        requestJson.putData("appId", QLCloudSDK.getAppId());
        requestJson.putData("appToken", QLCloudSDK.getAppToken());
        ProductListRequest request = new ProductListRequest(requestJson.toString(), new ICallback<ProductListJson>() {
            @Override
            public void onSuccess(ProductListJson json) {
                deliver(json);
            }

            public void deliver(ProductListJson productListJson) {
                // A null response reaches the caller as onSuccess(null), not as an empty list.
                // getDeviceList and getShareList behave differently on the same case.
                if (productListJson != null)
                    callback.onSuccess(productListJson.productList);
                else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        // The request starts before the method returns. The returned object is the same instance
        // the caller can later cancel through the Cancelable interface.
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable bindDevice(CloudDevice device, IBindDeviceCallback callback) {

        // ParamChecker returns true when an argument is rejected. The method then gives back null
        // and sends nothing, a convention every checked method in this class follows.
        if (ParamChecker.checkParams(callback, device)) {
            return null;
        }
        // Binding needs both the device's iotId and its iotToken; no app id or token is added to
        // this payload.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("iotToken", device.getIotToken())
                .toString();
        // The caller's IBindDeviceCallback goes straight to the request with no adapter, so the
        // request class decides what the caller receives.
        BindDeviceRequest request = new BindDeviceRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable bindQRDevice(String iotId, IBindDeviceCallback callback) {
        if (ParamChecker.checkParams(callback, iotId)) {
            return null;
        }
        // The id from the QR code is sent under the key "mac", not "iotId", so the code request
        // takes a different payload from bindDevice.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("mac", iotId)
                .toString();
        BindDeviceCodeQrRequest request = new BindDeviceCodeQrRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable unbindDevice(CloudDevice device, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, device)) {
            return null;
        }
        ApiRequest request;
        // Sub-devices are removed through their parent's iotId plus their subIotId. Top-level
        // devices are unbound with the app id and token instead.
        if (device.isSubDevice()) {
            if (ParamChecker.checkParams(callback, device)) {
                return null;
            }
            // Sub-device removal sends no app credentials, only the user, the parent iotId and the
            // subIotId.
            String json = RequestJson.create()
                    .putUser(requireUser())
                    .putData("iotId", device.getIotId())
                    .putData("subIotId", device.getSubIotId())
                    .toString();
            request = new DeleteSubDeviceRequest(json, new ICallback() {
                @Override
                public void onSuccess(Object deviceInfoJson) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage errorMessage) {
                    callback.onError(errorMessage);
                }
            });
            request.request(debugMode);
        } else {
            String json = RequestJson.create()
                    .putUser(requireUser())
                    .putData("iotId", device.getIotId())
                    .putData("appId", QLCloudSDK.getAppId())
                    .putData("appToken", QLCloudSDK.getAppToken())
                    .toString();
            // Both branches drop the response payload and only signal success, so callers cannot
            // tell the two paths apart by their results.
            request = new UnbindDeviceRequest(json, new ICallback() {
                @Override
                public void onSuccess(Object deviceInfoJson) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage errorMessage) {
                    callback.onError(errorMessage);
                }
            });
            request.request(debugMode);
        }
        // request holds whichever of the two requests was started, so the returned handle matches
        // the path taken.
        return request;
    }

    @Override
    public Cancelable getDeviceInfo(CloudDevice device, ICallback<DeviceInfo> callback) {
        if (ParamChecker.checkParams(callback, device)) {
            return null;
        }
        // Only the iotId is sent, so a sub-device's own details are not asked for separately here.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .toString();
        GetDeviceSingleInfoRequest request = new GetDeviceSingleInfoRequest(json, new ICallback<DeviceInfoJson>() {
            @Override
            public void onSuccess(DeviceInfoJson deviceInfoJson) {
                // deliver is an extra public method on the anonymous class. Only onSuccess calls
                // it, to unwrap the singleinfo field or pass null when the response is null.
                deliver(deviceInfoJson);
            }

            public void deliver(DeviceInfoJson infoJson) {
                if (infoJson != null) {
                    callback.onSuccess(infoJson.singleinfo);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getDeviceList(ICallback<List<CloudDevice>> callback) {
        // The one-argument form asks for the list without data, the same as passing false.
        return getDeviceList(false, callback);
    }

    @Override
    public Cancelable getDeviceList(boolean containsDataFlag, ICallback<List<CloudDevice>> callback) {
        if (callback == null)
            return null;
        RequestJson json = RequestJson.create()
                .putUser(requireUser())
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken());
        // With false the dataFlag key is left out entirely, not sent as 0.
        if (containsDataFlag) {
            json.putData("dataFlag", 1);
        }
        String requestJson = json.toString();
        // DeviceListRequest gets the user object as well as the serialised JSON, so requireUser()
        // runs twice in this method.
        DeviceListRequest request = new DeviceListRequest(requireUser(), requestJson, new ICallback<DeviceListJson>() {
            @Override
            public void onSuccess(DeviceListJson deviceListJson) {
                deliver(deviceListJson);
            }

            public void deliver(DeviceListJson deviceListJson) {
                // A null response becomes an empty ArrayList, so callers can iterate without a
                // null check.
                if (deviceListJson != null)
                    callback.onSuccess(deviceListJson.listinfo);
                else {
                    callback.onSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                // Before the error is forwarded, an empty set is registered as the device
                // locations. This replaces whatever set was registered before the failed call.
                QLCloudSDK.registerDeviceLocation(new HashSet<>());
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable modifyDeviceName(CloudDevice device, String deviceName, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, device, deviceName)) {
            return null;
        }
        // subIotId is always put in the payload, so the same call renames either a top-level
        // device or a sub-device, depending on what getSubIotId returns.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("displayName", deviceName)
                .putData("subIotId", device.getSubIotId())
                .toString();
        ModifyDeviceInfoRequest request = new ModifyDeviceInfoRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object deviceInfoJson) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getReportedDP(int productId, ICallback<List<DataPoint>> callback) {
        if (ParamChecker.checkParams(callback, productId)) {
            return null;
        }
        // productId goes in through putReq, not putData, unlike getFeedbackList and the
        // notice-rule calls, which put productId among the data fields.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putReq("productId", productId)
                .toString();
        ReportedDataPointListRequest request = new ReportedDataPointListRequest(json, new ICallback<List<DataPoint>>() {
            @Override
            public void onSuccess(List<DataPoint> objects) {
                deliver(objects);

            }

            public void deliver(List<DataPoint> dataPoints) {
                // A null list is replaced by an empty ArrayList before delivery.
                if (dataPoints != null)
                    callback.onSuccess(dataPoints);
                else {
                    callback.onSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getIssuedDP(int productId, ICallback<List<DataPoint>> callback) {
        if (ParamChecker.checkParams(callback, productId)) {
            return null;
        }
        String json = RequestJson.create()
                .putUser(requireUser())
                .putReq("productId", productId)
                .toString();
        // Same payload and null handling as getReportedDP; only the request class, and so the
        // endpoint, differs.
        DataPointRequest request = new DataPointRequest(json, new ICallback<List<DataPoint>>() {
            @Override
            public void onSuccess(List<DataPoint> objects) {
                deliver(objects);
            }

            public void deliver(List<DataPoint> dataPoints) {
                if (dataPoints != null)
                    callback.onSuccess(dataPoints);
                else {
                    callback.onSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getDeviceListData(CloudDevice device, String dpKey, int count, ICallback<List<DeviceData>> callback) {
        if (ParamChecker.checkParams(callback, device, dpKey, count)) {
            return null;
        }
        // Out-of-range counts fall back to 10 instead of failing. For example, 0 becomes 10, -5
        // becomes 10, 20000 becomes 10, while 10000 and 500 are kept as given.
        if (count > 10000 || count <= 0) {
            count = 10;
        }
        // The subIotId goes with the key so that a sub-device's history is chosen, not its
        // parent's.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("key", dpKey)
                .putData("count", count)
                .putData("subIotId", device.getSubIotId())
                .toString();
        GetMultipleDataRequest request = new GetMultipleDataRequest(json, new ICallback<List<DeviceData>>() {
            @Override
            public void onSuccess(List<DeviceData> objects) {
                deliver(objects);
            }

            public void deliver(List<DeviceData> deviceData) {
                // The list is passed through unchanged, so a null response reaches the caller as
                // null. getReportedDP replaces null with an empty list instead.
                callback.onSuccess(deviceData);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getDeviceData(CloudDevice device, String dpKey, ICallback<DeviceData> callback) {
        if (ParamChecker.checkParams(callback, device, dpKey)) {
            return null;
        }
        // Asks for the latest value of one data-point key. It takes the same iotId/subIotId pair
        // as the multi-value query but has no count.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("key", dpKey)
                .putData("subIotId", device.getSubIotId())
                .toString();
        GetSingleDataRequest request = new GetSingleDataRequest(json, new ICallback<DeviceData>() {
            @Override
            public void onSuccess(DeviceData objects) {
                deliver(objects);
            }

            public void deliver(DeviceData dp) {
                callback.onSuccess(dp);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getTRList(CloudDevice device, ICallback<List<Trigger>> callback) {
        if (ParamChecker.checkParams(callback, device)) {
            return null;
        }
        // The rule list is scoped to the device and, for a sub-device, to its subIotId.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .toString();
        TriggerRuleListRequest request = new TriggerRuleListRequest(json, new ICallback<List<Trigger>>() {
            @Override
            public void onSuccess(List<Trigger> objects) {
                deliver(objects);
            }

            public void deliver(List<Trigger> dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable delTriggerRule(CloudDevice device, int triggerId, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, triggerId)) {
            return null;
        }
        // The delete payload names the rule by triggerId and scopes it to the device's iotId and
        // subIotId.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .putData("triggerId", triggerId)
                .toString();
        DeleteTriggerRuleRequest request = new DeleteTriggerRuleRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object deviceInfoJson) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getTRDP(CloudDevice device, ICallback<TriggerDPList> callback) {
        if (ParamChecker.checkParams(callback, device)) {
            return null;
        }
        // Only the iotId is sent, so this data-point query ignores the subIotId that getTRList
        // uses.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .toString();
        TriggerDataPointListRequest request = new TriggerDataPointListRequest(json, new ICallback<TriggerDPList>() {
            @Override
            public void onSuccess(TriggerDPList objects) {
                deliver(objects);
            }

            public void deliver(TriggerDPList dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable saveTriggerRule(
            CloudDevice device,
            String symbol,
            String dpValue,
            int dpId,
            String dpKey,
            int actionType,
            String account,
            String message,
            ISDKCallback callback) {
        // Every parameter, the int ones included, goes through the checker before any JSON is
        // built.
        if (ParamChecker.checkParams(callback, device, symbol, dpValue, dpId, dpKey, actionType, account, message)) {
            return null;
        }
        // The condition takes the source data point (id, key, comparison symbol, value), and the
        // action takes actionType, account and message. The field name acctionMessage is kept as
        // the JSON model defines it.
        SaveTriggerJson json = new SaveTriggerJson();
        json.siotid = device.getIotId();
        json.subIotId = device.getSubIotId();
        json.condition.id = dpId;
        json.condition.key = dpKey;
        json.condition.symbol = symbol;
        json.condition.value = dpValue;
        json.action.acctionMessage = message;
        json.action.actionAccount = account;
        json.action.actionType = actionType;
        // The whole rule object is nested under the single data key "data", not spread into
        // separate fields.
        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("data", json)
                .toString();
        SaveTriggerRuleRequest request = new SaveTriggerRuleRequest(requestJson, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getLRList(CloudDevice sourceDevice, CloudDevice targetDevice, ICallback<List<Linkage>> callback) {
        if (ParamChecker.checkParams(callback, sourceDevice, targetDevice)) {
            return null;
        }
        // Linkage lists are keyed by the source (s) and destination (d) device pair, each with its
        // own subIotId.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("sIotId", sourceDevice.getIotId())
                .putData("dIotId", targetDevice.getIotId())
                .putData("sSubIotId", sourceDevice.getSubIotId())
                .putData("dSubIotId", targetDevice.getSubIotId())
                .toString();
        LinkageListRequest request = new LinkageListRequest(json, new ICallback<List<Linkage>>() {
            @Override
            public void onSuccess(List<Linkage> objects) {
                deliver(objects);
            }

            public void deliver(List<Linkage> dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable delLinkageRule(CloudDevice sourceDevice, CloudDevice targetDevice, int triggerId, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, triggerId, sourceDevice, targetDevice)) {
            return null;
        }
        // Deletion sends the same four device keys as getLRList, plus the triggerId of the rule to
        // remove.
        String json = RequestJson.create().putUser(requireUser())
                .putData("sIotId", sourceDevice.getIotId())
                .putData("dIotId", targetDevice.getIotId())
                .putData("sSubIotId", sourceDevice.getSubIotId())
                .putData("dSubIotId", targetDevice.getSubIotId())
                .putData("triggerId", triggerId)
                .toString();
        DeleteLinkageRuleRequest request = new DeleteLinkageRuleRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object deviceInfoJson) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getLRDP(CloudDevice sourceDevice, CloudDevice targetDevice, ICallback<LinkageDPList> callback) {
        if (ParamChecker.checkParams(callback, sourceDevice, targetDevice)) {
            return null;
        }
        // Only the two iotIds are sent. Unlike getLRList, sub-device ids are not part of this
        // data-point query.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("sIotId", sourceDevice.getIotId())
                .putData("dIotId", targetDevice.getIotId())
                .toString();
        LinkageDataPointRequest request = new LinkageDataPointRequest(json, new ICallback<LinkageDPList>() {
            @Override
            public void onSuccess(LinkageDPList objects) {
                deliver(objects);

            }

            public void deliver(LinkageDPList dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable saveLinkageRule(
            CloudDevice sourceDevice,
            CloudDevice targetDevice,
            String symbol,
            String dpValue,
            int dpId,
            String dpKey,
            String targetSymbol,
            String targetValue,
            int targetId,
            String targetKey,
            ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, sourceDevice, targetDevice, symbol, dpValue, dpId, dpKey, targetSymbol, targetValue, targetId, targetKey)) {
            return null;
        }
        // The source device and its condition data point fill siotid and condition. The target
        // device and the value to apply fill diotid and action. The two subIotIds are set last.
        SaveLinkageJson json = new SaveLinkageJson();
        json.siotid = sourceDevice.getIotId();
        json.condition.id = dpId;
        json.condition.key = dpKey;
        json.condition.symbol = symbol;
        json.condition.value = dpValue;

        json.diotid = targetDevice.getIotId();
        json.action.id = targetId;
        json.action.key = targetKey;
        json.action.symbol = targetSymbol;
        json.action.value = targetValue;

        json.sSubIotId = sourceDevice.getSubIotId();
        json.dSubIotId = targetDevice.getSubIotId();
        // The filled SaveLinkageJson is nested under "data", the same way saveTriggerRule does it.
        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("data", json)
                .toString();
        SaveLinkageRuleRequest request = new SaveLinkageRuleRequest(requestJson, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }


    @Override
    public Cancelable getShareList(ICallback<List<ShareableDevice>> callback) {
        if (callback == null)
            return null;
        // Only the user and the app credentials are needed to list the devices this user can
        // share.
        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        ShareableDeviceListRequest request = new ShareableDeviceListRequest(requestJson, new ICallback<ShareableDeviceListJson>() {
            @Override
            public void onSuccess(ShareableDeviceListJson shareableDeviceListJson) {
                deliver(shareableDeviceListJson);
            }

            public void deliver(ShareableDeviceListJson shareableDeviceListJson) {
                // A null response is delivered as an empty list, so callers always receive a list.
                if (shareableDeviceListJson != null)
                    callback.onSuccess(shareableDeviceListJson.shareList);
                else {
                    callback.onSuccess(new ArrayList<ShareableDevice>());
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getDeviceShareInfo(String iotId, ICallback<List<DeviceShareInfo>> callback) {
        if (ParamChecker.checkParams(callback, iotId)) {
            return null;
        }
        // Share records are looked up by a raw iotId string, not a CloudDevice, so sub-device ids
        // cannot be given here.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", iotId)
                .toString();
        ShareDeviceInfoRequest request = new ShareDeviceInfoRequest(json, new ICallback<List<DeviceShareInfo>>() {
            @Override
            public void onSuccess(List<DeviceShareInfo> objects) {
                deliver(objects);
            }

            public void deliver(List<DeviceShareInfo> dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable cancelShare(int userId, ShareStatusInfo shareStatusInfo, String iotId, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, userId, shareStatusInfo, iotId)) {
            return null;
        }
        // No putUser here. The sharing user's id and token go in through putReq as fUserId and
        // userToken, while tUserId and tStatus name the other user and the share state to cancel.
        String json = RequestJson.create()
                .putReq("fUserId", requireUserId())
                .putReq("userToken", requireUserToken())
                .putData("tUserId", userId)
                .putData("tStatus", shareStatusInfo.gettStatus())
                .putData("iotId", iotId)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        CancelShareDeviceRequest request = new CancelShareDeviceRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable verifyShareUser(String mobilePhoneNumber, String iotId, ICallback<VerifyShareInfo> callback) {
        if (ParamChecker.checkParams(callback, mobilePhoneNumber, iotId)) {
            return null;
        }
        // The phone number is sent as "tel" together with the device and app credentials. The
        // response returns as VerifyShareInfo for the caller to inspect before addShare.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("tel", mobilePhoneNumber)
                .putData("iotId", iotId)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        ValidateShareUserRequest request = new ValidateShareUserRequest(json, new ICallback<VerifyShareInfo>() {
            @Override
            public void onSuccess(VerifyShareInfo verifyShareInfo) {
                deliver(verifyShareInfo);
            }

            public void deliver(VerifyShareInfo verifyShareInfo) {
                callback.onSuccess(verifyShareInfo);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable addShare(String mobilePhoneNumber, String iotId, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, mobilePhoneNumber, iotId)) {
            return null;
        }
        // Besides the user object, the current user's id is sent again explicitly as fUserId, the
        // sharing side of the new share.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("tel", mobilePhoneNumber)
                .putData("iotId", iotId)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .putData("fUserId", requireUserId())
                .toString();
        ShareDeviceAddRequest request = new ShareDeviceAddRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }


    @Override
    public Cancelable getRecentShareList(ICallback<List<DeviceShareUserInfo>> callback) {
        if (callback == null)
            return null;
        // Lists the users this account recently shared with. The response list is passed through
        // as received.
        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        DeviceShareUserRequest deviceShareUserRequest = new DeviceShareUserRequest(requestJson, new ICallback<List<DeviceShareUserInfo>>() {
            @Override
            public void onSuccess(List<DeviceShareUserInfo> deviceShareUserInfo) {
                deliver(deviceShareUserInfo);
            }

            public void deliver(List<DeviceShareUserInfo> deviceShareUserInfo) {
                callback.onSuccess(deviceShareUserInfo);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        deviceShareUserRequest.request(debugMode);
        return null;
    }

    @Override
    public Cancelable acceptShare(int userId, String iotId, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, userId, iotId)) {
            return null;
        }
        // Here userId is the user who shared the device, sent as fUserId, and the current user
        // accepts it.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("fUserId", userId)
                .putData("iotId", iotId)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        ShareDeviceAcceptRequest request = new ShareDeviceAcceptRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable delShareDevice(int userId, String iotId, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, userId, iotId)) {
            return null;
        }
        // Same payload as acceptShare; only the request class differs, so the server removes the
        // share instead of accepting it.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("fUserId", userId)
                .putData("iotId", iotId)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        DeleteShareDeviceRequest request = new DeleteShareDeviceRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable delShareMsg(int id, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, id)) {
            return null;
        }
        // Wraps the single id in a one-element list and delegates, so both forms send the same
        // "list" payload.
        List<Integer> list = new ArrayList<>(1);
        list.add(id);
        return delShareMsg(list, callback);
    }

    @Override
    public Cancelable delShareMsg(List<Integer> list, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, list)) {
            return null;
        }
        // All message ids go in one request under "list". An empty list is sent as is if the
        // checker lets it through.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("list", list)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        ShareDeviceDeleteMessageRequest request = new ShareDeviceDeleteMessageRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getShareMsgList(ICallback<List<ShareMessage>> callback) {
        if (callback == null)
            return null;
        // Takes only the user and app credentials; the messages returned belong to the current
        // user.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        ShareMessageListRequest request = new ShareMessageListRequest(json, new ICallback<List<ShareMessage>>() {
            @Override
            public void onSuccess(List<ShareMessage> objects) {
                deliver(objects);
            }

            public void deliver(List<ShareMessage> dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getFeedbackType(ICallback<List<FeedbackType>> callback) {
        if (callback == null)
            return null;
        // Feedback types need no device or app fields, only the user.
        String json = RequestJson.create()
                .putUser(requireUser())
                .toString();
        FeedbackTypeRequest request = new FeedbackTypeRequest(json, new ICallback<List<FeedbackType>>() {
            @Override
            public void onSuccess(List<FeedbackType> objects) {
                deliver(objects);

            }

            public void deliver(List<FeedbackType> dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getFeedbackList(int productId, ICallback<List<Feedback>> callback) {
        if (ParamChecker.checkParams(callback, productId)) {
            return null;
        }
        // productId is a data field here, unlike the data-point queries, which use putReq.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("productId", productId)
                .toString();
        FeedbackListRequest request = new FeedbackListRequest(json, new ICallback<List<Feedback>>() {
            @Override
            public void onSuccess(List<Feedback> objects) {
                deliver(objects);
            }

            public void deliver(List<Feedback> dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable saveFeedback(int productId, final String deviceMac, int fbType, String fbContactInfo, String fbContent, List<File> files, final ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, productId, deviceMac, fbType, fbContactInfo, fbContent)) {
            return null;
        }
        // The MAC must be six two-digit hex pairs joined by colons, in either case. For example
        // "aa:BB:01:23:45:6f" passes, while "AABB0123456F" or "aa-bb-01-23-45-6f" fail with error
        // -101.
        if (!deviceMac.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")) {
            callback.onError(ErrorMessage.create(-101, "deviceMac invalid data format"));
            return null;
        }
        // Kept as a RequestJson, not a string, so that the upload path can add fbPic after the
        // pictures are stored.
        RequestJson json = RequestJson.create()
                .putUser(requireUser())
                .putData("productId", productId)
                .putData("deviceMac", deviceMac)
                .putData("fbType", fbType)
                .putData("fbContactInfo", fbContactInfo)
                .putData("fbContent", fbContent);
        // A null or empty file list sends the feedback at once. Any file at all routes the call
        // through the picture upload first.
        if (files != null && files.size() > 0) {
            try {
                for (File f : files) {
                    // Every file must pass as an image and be at most 204800 bytes (200 * 1024). A
                    // 204800-byte image passes, while a 204801-byte one stops the whole call
                    // before anything is uploaded.
                    if (!FileUtils2.isImageFile(f)) {
                        throw new IllegalArgumentException("file is null");
                    }
                    if (f.length() > 200 * 1024) {
                        throw new IllegalArgumentException("file is too large");
                    }
                }
                // The upload path returns its own SaveFeedbackRequest handle, created before the
                // upload has finished.
                return uploadFeedback(json, files, callback);
            } catch (Exception e) {
                e.printStackTrace();
                // A rejected file is reported as -101 with the exception's message, and the method
                // then returns null.
                callback.onError(ErrorMessage.create(-101, e.getMessage()));
            }
            return null;
        } else {
            CloudLog.error("直接保存意见");
            // Without pictures the feedback is saved straight away, and the response payload is
            // dropped.
            SaveFeedbackRequest request = new SaveFeedbackRequest(json.toString(), new ICallback() {
                @Override
                public void onSuccess(Object o) {
                    callback.onSuccess();
                }

                @Override
                public void onError(ErrorMessage errorMessage) {
                    callback.onError(errorMessage);
                }
            });
            request.request(debugMode);
            return request;
        }
    }

    // Uploads the pictures first, then saves the feedback with their stored paths.
    private Cancelable uploadFeedback(
            RequestJson json, List<File> fileArray, final ISDKCallback callback) {
        // Files are keyed by file name, so two files with the same name leave only the last one in
        // the map, and only that one is uploaded.
        HashMap<String, File> map = new HashMap<>();
        for (File file : fileArray) {
            map.put(FileUtils2.getFileName(file), file);
        }
        // Single-element arrays let the anonymous Worker and callback classes pass the upload
        // result and upload error to each other across their methods.
        final UploadFileBean[] tempData =  {null};
        final ErrorMessage[] errorMessage = {null};
        // The save request is built now but sent only after the upload succeeds. Its body is
        // replaced before sending.
        final SaveFeedbackRequest request = new SaveFeedbackRequest(json.toString(), new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage1) {
                // An upload failure recorded in errorMessage[0] takes priority over the server's
                // error, so callers see the first failure.
                if (errorMessage[0] != null) {
                    callback.onError(errorMessage[0]);
                } else {
                    callback.onError(errorMessage1);
                }
            }
        });
        // execute performs the upload and records a usable result. onSuccess and onError then
        // decide whether the save request is sent.
        Worker worker = new Worker(new Worker.Work() {

            @Override
            public void execute() {
                // The upload takes no form fields, only the files, each under its file name.
                String result = HttpUtil.uploadFiles(Urls.UPLOAD_FEEDBACK_URL, new HashMap<String, String>(), map);
                CloudLog.error("上传图片返回值" + result);
                UploadFileBean bean = GsonFactory.createGson().fromJson(result, UploadFileBean.class);
                // A missing response or one with no saved files leaves tempData[0] null, which
                // onSuccess then reports as an upload error.
                if (bean == null || bean.data == null || bean.data.size() == 0) {
                    return;
                }
                tempData[0] = bean;
            }

            @Override
            public void onSuccess() {
                // A non-null tempData[0] always holds at least one saved file, so the joined
                // string below ends in a comma.
                if (tempData[0] != null) {
                    try {
                        StringBuilder _sb = new StringBuilder();
                        for (UploadFileBean.UrlFile url : tempData[0].data) {
                            _sb.append(url.savePath).append(",");
                        }
                        // The saved paths are joined with commas and the trailing comma is cut
                        // off. For example, paths p1 and p2 build "p1,p2," and send "p1,p2".
                        json.putData("fbPic", _sb.toString().substring(0, _sb.length()-1));
                        request.setRequestBody(json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building the body fails, the body is cleared to an empty string and
                        // the request is still sent.
                        request.setRequestBody("");
                    }
                    // Sent with the no-argument request(), not request(debugMode) as in the rest
                    // of the class.
                    request.request();
                } else {
                    // No usable upload result: the pending request's body is cleared and -10002
                    // goes straight to the caller, so the save request is never sent.
                    request.setRequestBody("");
                    callback.onError(ErrorMessage.create(-10002, "file upload error"));
                }
            }

            @Override
            public void onError(Exception e) {
                // The error is stored in errorMessage[0] before the caller is told, so a later
                // error from the save request reports this upload failure instead.
                errorMessage[0] = ErrorMessage.create(-10002, "file upload error");
                request.setRequestBody("");
                callback.onError(errorMessage[0]);
            }
        });
        worker.execute();
        // The caller gets the save request at once, while the upload is still running.
        return request;
    }

    @Override
    public Cancelable bindThirdId(CloudDevice device, String thirdDeviceId, String userIdent, int userType, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, device, thirdDeviceId, userType)) {
            return null;
        }
        // userIdent is not checked, so it is optional. thirdType carries the userType argument.
        RequestJson json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("thirdId", thirdDeviceId)
                .putData("thirdType", userType);
        // tradeName is sent only when userIdent is not empty by HexUtils' test, so an empty
        // identity leaves the key out.
        if (!HexUtils.isEmptyString(userIdent)) {
            json.putData("tradeName", userIdent);
        }
        BindThirdIdRequest request = new BindThirdIdRequest(json.toString(), new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable addSubDeviceKey(List<SubDeviceKey> list, ISDKCallback callback) {
        // An empty key list is rejected as well and returns null with no request, since nothing
        // would be added.
        if (ParamChecker.checkParams(callback, list) || list.size() == 0) {
            return null;
        }
        // Serialised with GsonFactory's exposed-field Gson, not the default used elsewhere, so
        // only the fields that Gson setup includes go into the payload.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("data", list)
                .toString(GsonFactory.createExposedGson());
        AddSubKeyRequest request = new AddSubKeyRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable delSubDevicekey(int id, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, id)) {
            return null;
        }
        // The key is named by its id under "fkId".
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("fkId", id)
                .toString();
        DeleteSubKeyRequest request = new DeleteSubKeyRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getSubDeviceKeyList(String subDeviceId, ICallback<List<SubDeviceKey>> callback) {
        if (ParamChecker.checkParams(callback, subDeviceId)) {
            return null;
        }
        // The sub-device id is sent under "subsetId".
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("subsetId", subDeviceId)
                .toString();
        SubDeviceKeyListRequest request = new SubDeviceKeyListRequest(json, new ICallback<List<SubDeviceKey>>() {
            @Override
            public void onSuccess(List<SubDeviceKey> objects) {
                deliver(objects);

            }

            public void deliver(List<SubDeviceKey> dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getSubValideKeyList(int count, CloudDevice device, ICallback<List<Integer>> callback) {
        if (ParamChecker.checkParams(callback, count, device)) {
            return null;
        }
        // count is sent as "num", with the device's iotId; the reply is a list of integer ids.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("num", count)
                .putData("iotId", device.getIotId())
                .toString();
        ValidKeyIdListRequest request = new ValidKeyIdListRequest(json, new ICallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> objects) {
                deliver(objects);
            }

            public void deliver(List<Integer> dataPoints) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getHistoryDeviceDataList(CloudDevice device, String dpKey, ICallback<List<DeviceData>> callback) {
        if (ParamChecker.checkParams(callback, device, dpKey)) {
            return null;
        }
        // Uses the same device, key and subIotId as getDeviceData but asks the history endpoint,
        // with no count.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("key", dpKey)
                .putData("subIotId", device.getSubIotId())
                .toString();
        HistoryDataRequest request = new HistoryDataRequest(json, new ICallback<List<DeviceData>>() {
            @Override
            public void onSuccess(List<DeviceData> objects) {
                deliver(objects);

            }

            public void deliver(List<DeviceData> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getAllLatestData(CloudDevice device, ICallback<Map<String, String>> callback) {
        if (ParamChecker.checkParams(callback, device)) {
            return null;
        }
        // No key is given, so the reply is a map from each data-point key to its latest value as a
        // string.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .toString();
        GetAllLatestDataRequest request = new GetAllLatestDataRequest(json, new ICallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> objects) {
                deliver(objects);

            }

            public void deliver(Map<String, String> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable setNoticeRule(CloudDevice device, int productId, List<NoticeRule> rules, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, device, productId, rules)) {
            return null;
        }
        // Rules whose noticeTypeFlag is 2 or 3 also need wxOauthId and wxTempletId. One failing
        // rule stops the whole call before anything is sent. For example, with three rules where
        // the second has flag 3 and its wxTempletId is rejected, the method returns null and no
        // rule is saved.
        for (int i = 0; i < rules.size(); i++) {
            NoticeRule rule = rules.get(i);
            if (
                    3 == rule.noticeTypeFlag
                    ||
                    2 == rule.noticeTypeFlag
            ) {
                if (ParamChecker.checkParams(callback, rule.wxOauthId, rule.wxTempletId)) {
                    return null;
                }
            }
        }
        // All rules go in one request under "noticeRule", scoped by device, subIotId, product and
        // app.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .putData("productId", productId)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .putData("noticeRule", rules)
                .toString();
        SavePushRuleRequest request = new SavePushRuleRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable delNoticeRule(int ruleId, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, ruleId)) {
            return null;
        }
        // Single-id form of the list delete, so both send the same "ruleIds" payload.
        List<Integer> ruleIds = new ArrayList<>(1);
        ruleIds.add(ruleId);
        return delNoticeRule(ruleIds, callback);
    }

    @Override
    public Cancelable delNoticeRule(List<Integer> ruleIds, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, ruleIds)) {
            return null;
        }
        // The rule ids need no device scope, only the user and app credentials.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .putData("ruleIds", ruleIds)
                .toString();
        DeleteNoticeRuleRequest request = new DeleteNoticeRuleRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getNoticeMessageList(ICallback<List<NoticeMessage>> callback) {
        if (callback == null) {
            return null;
        }
        // The notice messages are for the current user and app, not for one device.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        NoticeMessageListRequest request = new NoticeMessageListRequest(json, new ICallback<List<NoticeMessage>>() {
            @Override
            public void onSuccess(List<NoticeMessage> objects) {
                deliver(objects);
            }

            public void deliver(List<NoticeMessage> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getNoticeRuleList(CloudDevice device, int productId, ICallback<List<NoticeRule>> callback) {
        if (ParamChecker.checkParams(callback, device, productId)) {
            return null;
        }
        // Same scope fields as setNoticeRule, without the rules, so what is read back matches what
        // was saved for this device and product.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .putData("productId", productId)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        NoticeRuleListRequest request = new NoticeRuleListRequest(json, new ICallback<List<NoticeRule>>() {
            @Override
            public void onSuccess(List<NoticeRule> objects) {
                deliver(objects);

            }

            public void deliver(List<NoticeRule> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }


    @Override
    public Cancelable getDeviceWeatherAndLocation(CloudDevice dev, ICallback<CloudLocationAndWeather> callback) {
        if (ParamChecker.checkParams(callback, dev)) {
            return null;
        }
        // Location and weather are asked for by the device's iotId alone.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", dev.getIotId())
                .toString();
        GetDeviceWeatherLocationRequest request = new GetDeviceWeatherLocationRequest(json, new ICallback<CloudLocationAndWeather>() {
            @Override
            public void onSuccess(CloudLocationAndWeather data) {
                deliver(data);

            }
            public void deliver(CloudLocationAndWeather data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public void startAirKissSmart(String wifiSsid, String wifiPassword, int productId, DeviceFoundListener listener) {
        // Single-product overloads wrap the id in a one-element list. The UDP search after
        // configuration always takes a list of product ids.
        List<Integer> productIds = new ArrayList<>();
        productIds.add(productId);
        startAirKissSmart(wifiSsid, wifiPassword, productIds, listener);
    }

    @Override
    public void startEspSmart(String wifiSsid, String wifiPassword, int productId, DeviceFoundListener listener) {
        List<Integer> productIds = new ArrayList<>();
        productIds.add(productId);
        startEspSmart(wifiSsid, wifiPassword, productIds, listener);
    }

    @Override
    public void startAirKissSmart(String wifiSsid, String wifiPassword, List<Integer> productIds, DeviceFoundListener listener) {
        // With a null listener nothing starts and no configurer is created; the only effect is a
        // log line.
        if (listener != null) {
            Context context = QLCloudSDK.getContext();
            // ContextChecker gets the listener too, so it can report the missing context before
            // the method returns.
            if (!ContextChecker.checkContext(context, listener)) {
                return;
            }
            // An empty SSID is reported as -100 before any configurer is created.
            if (ContextChecker.hasEmptyValue(wifiSsid)) {
                listener.onError(ErrorMessage.create(-100, "request fail!"));
                return;
            }
            // The AirKiss configurer takes the password as given. Unlike the other protocols, a
            // null password is not replaced with an empty string here.
            airKissSmartConfigurer = new AirKissSmartConfigurer(wifiSsid, wifiPassword);
            airKissSmartConfigurer.setListener(new AirKissSmartListener() {
                @Override
                public void onFinished(final String result) {
                    Log.e("cloud_startAirKissSmart", result);
                    // The finished configurer is dropped first, so stopAirKissSmart from now on
                    // only stops the UDP search.
                    airKissSmartConfigurer = null;
                    udpDeviceSearcher = new SmartRequestConfig();
                    // The search is started with the product ids and 30000. The Ti, Esp, Mico, QC
                    // and MTK paths pass 10000 here.
                    udpDeviceSearcher.startConfig(QLCloudSDK.getContext(), 30000, productIds);
                    udpDeviceSearcher.setListener(new IDeviceListener() {
                        @Override
                        public void findDevice(String iot) {
                            // A null device id from the searcher is turned into noFindDevice, so
                            // callers never receive a null id in findDevice.
                            if (iot != null) {
                                listener.findDevice(iot);
                            } else {
                                listener.noFindDevice();
                            }
                        }

                        @Override
                        public void noFindDevice() {
                            listener.noFindDevice();
                        }

                        @Override
                        public void onError(ErrorMessage error) {
                            listener.onError(error);
                        }
                    });
                    // Starting the quick connect is the last step, after the listener is in place.
                    udpDeviceSearcher.startQuickConnect();
                }
            });
            // Returns at once. Results reach the caller only through the listener once the
            // configurer finishes.
            airKissSmartConfigurer.start();
        } else {
            Log.e("startEspSmart", "function register call back is null");
        }
    }

    @Override
    public void startRdaSmart(String wifiSsid, String wifiPassword, int productId, DeviceFoundListener listener) {
        List<Integer> productIds = new ArrayList<>();
        productIds.add(productId);
        startRdaSmart(wifiSsid, wifiPassword, productIds, listener);
    }

    @Override
    public void startRdaSmart(String wifiSsid, String wifiPassword, List<Integer> productIds, DeviceFoundListener listener) {
        if (listener != null) {
            Context context = QLCloudSDK.getContext();
            if (!ContextChecker.checkContext(context, listener)) {
                return;
            }
            if (ContextChecker.hasEmptyValue(wifiSsid)) {
                listener.onError(ErrorMessage.create(-100, "request fail!"));
                return;
            }
            // The BSSID of the current Wi-Fi connection is read from WifiManager and passed to the
            // configurer with the SSID.
            WifiManager wifiManager = (WifiManager) QLCloudSDK.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String wifiBssid = wifiInfo.getBSSID();
            // The Rda configurer is built from the context and gets its network details later, in
            // start(), not in the constructor.
            rdaSmartConfigurer = new RdaSmartConfigurer(QLCloudSDK.getContext());
            rdaSmartConfigurer.setListener(new RdaSmartListener() {
                @Override
                public void onFinished(final String result) {
                    Log.e("cloud_startEspSmart", result);
                    rdaSmartConfigurer = null;
                    udpDeviceSearcher = new SmartRequestConfig();
                    udpDeviceSearcher.startConfig(QLCloudSDK.getContext(), 30000, productIds);
                    udpDeviceSearcher.setListener(new IDeviceListener() {
                        @Override
                        public void findDevice(String iot) {
                            if (iot != null) {
                                listener.findDevice(iot);
                            } else {
                                listener.noFindDevice();
                            }
                        }

                        @Override
                        public void noFindDevice() {
                            listener.noFindDevice();
                        }

                        @Override
                        public void onError(ErrorMessage error) {
                            listener.onError(error);
                        }
                    });
                    udpDeviceSearcher.startQuickConnect();
                }
            });
            // A null password becomes an empty string before start.
            if (wifiPassword == null) wifiPassword = "";
            // Starts with the SSID, password and BSSID plus the fixed arguments "NO" and "1". The
            // Esp path passes "no" and "1".
            rdaSmartConfigurer.start(wifiSsid, wifiPassword, wifiBssid, "NO", "1");
        } else {
            Log.e("startEspSmart", "function register call back is null");
        }
    }

    @Override
    public void startHFSmart(String wifiSsid, String wifiPassword, int productId, DeviceFoundListener listener) {
        List<Integer> productIds = new ArrayList<>();
        productIds.add(productId);
        startHFSmart(wifiSsid, wifiPassword, productIds, listener);
    }

    @Override
    public void startMicoSmart(String wifiSsid, String wifiPassword, int productId, DeviceFoundListener listener) {
        List<Integer> productIds = new ArrayList<>();
        productIds.add(productId);
        startMicoSmart(wifiSsid, wifiPassword, productIds, listener);
    }

    @Override
    public void startTiSmart(String wifiSsid, String wifiPassword, int productId, DeviceFoundListener listener) {
        List<Integer> productIds = new ArrayList<>();
        productIds.add(productId);
        startTiSmart(wifiSsid, wifiPassword, productIds, listener);
    }

    @Override
    public void startTiSmart(String wifiSsid, String wifiPassword, List<Integer> productIds, DeviceFoundListener listener) {
        if (listener != null) {
            Context context = QLCloudSDK.getContext();
            if (!ContextChecker.checkContext(context, listener)) {
                return;
            }
            if (ContextChecker.hasEmptyValue(wifiSsid)) {
                listener.onError(ErrorMessage.create(-100, "request fail!"));
                return;
            }
            // BSSID and local address come from NetworkUtils2 here, not from the connection info
            // as in the Rda and Esp paths.
            String wifiBssid = NetworkUtils2.getWifiBssid(QLCloudSDK.getContext());
            InetAddress inetAddress = NetworkUtils2.getInetAddress(QLCloudSDK.getContext());
            WifiManager mWifiManager = (WifiManager) QLCloudSDK.getContext().getSystemService(Context.WIFI_SERVICE);

            // The Ti configurer reports through foundNewDevice, not onFinished, and gets its
            // network details through configure() before start().
            tiSmartConfigurer = new TiSmartConfigurer();
            tiSmartConfigurer.setListener(new SmartConfigListener() {
                @Override
                public void foundNewDevice(final String iot) {
                    Log.e("cloud_startTiSmart", iot);
                    // Cleared before the search starts, so stopTiSmart then only affects the
                    // shared searcher.
                    tiSmartConfigurer = null;
                    udpDeviceSearcher = new SmartRequestConfig();
                    udpDeviceSearcher.startConfig(QLCloudSDK.getContext(), 10000, productIds);
                    udpDeviceSearcher.setListener(new IDeviceListener() {
                        @Override
                        public void findDevice(String iot) {
                            if (iot != null) {
                                listener.findDevice(iot);
                            } else {
                                listener.noFindDevice();
                            }
                        }

                        @Override
                        public void noFindDevice() {
                            listener.noFindDevice();
                        }

                        @Override
                        public void onError(ErrorMessage error) {
                            listener.onError(error);
                        }
                    });
                    udpDeviceSearcher.startQuickConnect();
                }
            });
            if (wifiPassword == null) wifiPassword = "";
            // configure must come before start, because start takes no arguments of its own.
            tiSmartConfigurer.configure(wifiSsid, wifiPassword, wifiBssid, inetAddress, mWifiManager);
            tiSmartConfigurer.start();
        } else {
            Log.e("startTiSmart", "function register call back is null");
        }
    }

    @Override
    public void stopTiSmart() {
        // A configurer is cleared only if stop() returns normally. If stop() throws, the stack
        // trace is printed and the field keeps its instance.
        if (tiSmartConfigurer != null) {
            try {
                tiSmartConfigurer.stop();
                tiSmartConfigurer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The shared searcher is stopped and cleared even if another protocol's start method
        // created it.
        if (udpDeviceSearcher != null) {
            try {
                udpDeviceSearcher.stopQuickConnect();
                udpDeviceSearcher = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startEspSmart(String wifiSsid, String wifiPassword, List<Integer> productIds, DeviceFoundListener listener) {
        if (listener != null) {
            Context context = QLCloudSDK.getContext();
            if (!ContextChecker.checkContext(context, listener)) {
                return;
            }
            if (ContextChecker.hasEmptyValue(wifiSsid)) {
                listener.onError(ErrorMessage.create(-100, "request fail!"));
                return;
            }
            WifiManager wifiManager = (WifiManager) QLCloudSDK.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String wifiBssid = wifiInfo.getBSSID();
            // Same flow as the Rda path: BSSID from the connection info, an onFinished callback,
            // then a UDP search.
            espSmartConfigurer = new EspSmartConfigurer(QLCloudSDK.getContext());
            espSmartConfigurer.setListener(new EspSmartListener() {
                @Override
                public void onFinished(final String result) {
                    Log.e("cloud_startEspSmart", result);
                    espSmartConfigurer = null;
                    udpDeviceSearcher = new SmartRequestConfig();
                    // The Esp path passes 10000 where the Rda path passes 30000.
                    udpDeviceSearcher.startConfig(QLCloudSDK.getContext(), 10000, productIds);
                    udpDeviceSearcher.setListener(new IDeviceListener() {
                        @Override
                        public void findDevice(String iot) {
                            if (iot != null) {
                                listener.findDevice(iot);
                            } else {
                                listener.noFindDevice();
                            }
                        }

                        @Override
                        public void noFindDevice() {
                            listener.noFindDevice();
                        }

                        @Override
                        public void onError(ErrorMessage error) {
                            listener.onError(error);
                        }
                    });
                    udpDeviceSearcher.startQuickConnect();
                }
            });
            if (wifiPassword == null) wifiPassword = "";
            // The fixed arguments "no" and "1" differ in case from the Rda path's "NO".
            espSmartConfigurer.start(wifiSsid, wifiPassword, wifiBssid, "no", "1");
        } else {
            Log.e("startEspSmart", "function register call back is null");
        }
    }

    @Override
    public void stopEspSmart() {
        // Stops a configuration that is still running. After onFinished the field is already null
        // and only the searcher is stopped.
        if (espSmartConfigurer != null) {
            try {
                espSmartConfigurer.stop();
                espSmartConfigurer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (udpDeviceSearcher != null) {
            try {
                udpDeviceSearcher.stopQuickConnect();
                udpDeviceSearcher = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopAirKissSmart() {
        // Same two-stage teardown as the other stop methods: the AirKiss configurer first, then
        // the shared searcher.
        if (airKissSmartConfigurer != null) {
            try {
                airKissSmartConfigurer.stop();
                airKissSmartConfigurer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (udpDeviceSearcher != null) {
            try {
                udpDeviceSearcher.stopQuickConnect();
                udpDeviceSearcher = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopRdaSmart() {
        // Each stop step is wrapped in its own try, so a failure in the first does not skip the
        // second.
        if (rdaSmartConfigurer != null) {
            try {
                rdaSmartConfigurer.stop();
                rdaSmartConfigurer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (udpDeviceSearcher != null) {
            try {
                udpDeviceSearcher.stopQuickConnect();
                udpDeviceSearcher = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startHFSmart(String wifiSsid, String wifiPassword, List<Integer> productIds, DeviceFoundListener listener) {
        if (listener != null) {
            Context context = QLCloudSDK.getContext();
            if (!ContextChecker.checkContext(context, listener)) {
                return;
            }
            if (ContextChecker.hasEmptyValue(wifiSsid)) {
                listener.onError(ErrorMessage.create(-100, "request fail!"));
                return;
            }
            // The HF configurer takes its listener in the constructor, not through setListener.
            hfSmartConfigurer = new HFSmartConfigurer(QLCloudSDK.getContext(), new SmartConfigListener() {
                @Override
                public void foundNewDevice(final String iot) {
                    Log.e("cloud_startTiSmart", iot);
                    hfSmartConfigurer = null;
                    udpDeviceSearcher = new SmartRequestConfig();
                    // The HF path passes 30000, like AirKiss and Rda.
                    udpDeviceSearcher.startConfig(QLCloudSDK.getContext(), 30000, productIds);
                    udpDeviceSearcher.setListener(new IDeviceListener() {
                        @Override
                        public void findDevice(String iot) {
                            if (iot != null) {
                                listener.findDevice(iot);
                            } else {
                                listener.noFindDevice();
                            }
                        }

                        @Override
                        public void noFindDevice() {
                            listener.noFindDevice();
                        }

                        @Override
                        public void onError(ErrorMessage error) {
                            listener.onError(error);
                        }
                    });
                    udpDeviceSearcher.startQuickConnect();
                }
            });
            // The HF, Mico and QC configurers start with only the SSID and password, with no BSSID
            // or address.
            if (wifiPassword == null) wifiPassword = "";
            hfSmartConfigurer.start(wifiSsid, wifiPassword);
        } else {
            Log.e("startHFSmart", "function register call back is nulistener)ll");
        }
    }

    @Override
    public void stopHFSmart() {
        // Stops the HF configurer if it has not reported a device yet, then the shared searcher.
        if (hfSmartConfigurer != null) {
            try {
                hfSmartConfigurer.stop();
                hfSmartConfigurer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (udpDeviceSearcher != null) {
            try {
                udpDeviceSearcher.stopQuickConnect();
                udpDeviceSearcher = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startMicoSmart(String wifiSsid, String wifiPassword, List<Integer> productIds, DeviceFoundListener listener) {
        if (listener != null) {
            Context context = QLCloudSDK.getContext();
            if (!ContextChecker.checkContext(context, listener)) {
                return;
            }
            if (ContextChecker.hasEmptyValue(wifiSsid)) {
                listener.onError(ErrorMessage.create(-100, "request fail!"));
                return;
            }
            // Same shape as the HF path, but the search that follows passes 10000.
            micoSmartConfigurer = new MicoSmartConfigurer(QLCloudSDK.getContext(), new SmartConfigListener() {
                @Override
                public void foundNewDevice(final String iot) {
                    Log.e("startMicoSmart", iot);
                    micoSmartConfigurer = null;
                    udpDeviceSearcher = new SmartRequestConfig();
                    udpDeviceSearcher.startConfig(QLCloudSDK.getContext(), 10000, productIds);
                    udpDeviceSearcher.setListener(new IDeviceListener() {
                        @Override
                        public void findDevice(String iot) {
                            if (iot != null) {
                                listener.findDevice(iot);
                            } else {
                                listener.noFindDevice();
                            }
                        }

                        @Override
                        public void noFindDevice() {
                            listener.noFindDevice();
                        }

                        @Override
                        public void onError(ErrorMessage error) {
                            listener.onError(error);
                        }
                    });
                    udpDeviceSearcher.startQuickConnect();
                }
            });
            if (wifiPassword == null) wifiPassword = "";
            micoSmartConfigurer.start(wifiSsid, wifiPassword);
        } else {
            Log.e("startMicoSmart", "function register call back is nulistener)ll");
        }
    }

    @Override
    public void stopMicoSmart() {
        // Only the Mico configurer and the shared searcher are touched; other protocols'
        // configurers stay as they are.
        if (micoSmartConfigurer != null) {
            try {
                micoSmartConfigurer.stop();
                micoSmartConfigurer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (udpDeviceSearcher != null) {
            try {
                udpDeviceSearcher.stopQuickConnect();
                udpDeviceSearcher = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startQCSmart(String wifiSsid, String wifiPassword, int productId, DeviceFoundListener listener) {
        List<Integer> productIds = new ArrayList<>();
        productIds.add(productId);
        startQCSmart(wifiSsid, wifiPassword, productIds, listener);
    }

    @Override
    public void startQCSmart(String wifiSsid, String wifiPassword, List<Integer> productIds, DeviceFoundListener listener) {
        if (listener != null) {
            Context context = QLCloudSDK.getContext();
            if (!ContextChecker.checkContext(context, listener)) {
                return;
            }
            if (ContextChecker.hasEmptyValue(wifiSsid)) {
                listener.onError(ErrorMessage.create(-100, "request fail!"));
                return;
            }
            // The QC flow matches Mico: constructor listener, start with SSID and password, then a
            // search with 10000.
            qcSmartConfigurer = new QCSmartConfigurer(QLCloudSDK.getContext(), new SmartConfigListener() {
                @Override
                public void foundNewDevice(final String iot) {
                    qcSmartConfigurer = null;
                    udpDeviceSearcher = new SmartRequestConfig();
                    udpDeviceSearcher.startConfig(QLCloudSDK.getContext(), 10000, productIds);
                    udpDeviceSearcher.setListener(new IDeviceListener() {
                        @Override
                        public void findDevice(String iot) {
                            if (iot != null) {
                                listener.findDevice(iot);
                            } else {
                                listener.noFindDevice();
                            }
                        }

                        @Override
                        public void noFindDevice() {
                            listener.noFindDevice();
                        }

                        @Override
                        public void onError(ErrorMessage error) {
                            listener.onError(error);
                        }
                    });
                    udpDeviceSearcher.startQuickConnect();
                }
            });
            if (wifiPassword == null) wifiPassword = "";
            qcSmartConfigurer.start(wifiSsid, wifiPassword);
        } else {
            Log.e("startQCSmart", "function register call back is nulistener)ll");
        }
    }

    @Override
    public void stopQCSmart() {
        // Same teardown order as every other stop method: the configurer first, then the shared
        // searcher.
        if (qcSmartConfigurer != null) {
            try {
                qcSmartConfigurer.stop();
                qcSmartConfigurer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (udpDeviceSearcher != null) {
            try {
                udpDeviceSearcher.stopQuickConnect();
                udpDeviceSearcher = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startMTKSmart(String wifiSsid, String wifiPassword, int productId, String token, DeviceFoundListener listener) {
        List<Integer> productIds = new ArrayList<>();
        productIds.add(productId);
        startMTKSmart(wifiSsid, wifiPassword, productIds, token, listener);
    }

    @Override
    public void startMTKSmart(String wifiSsid, String wifiPassword, List<Integer> productIds, String token, DeviceFoundListener listener) {
        if (listener != null) {
            Context context = QLCloudSDK.getContext();
            if (!ContextChecker.checkContext(context, listener)) {
                return;
            }
            // MTK also needs a non-empty token. An empty SSID or an empty token gives the same
            // -100 error.
            if (ContextChecker.hasEmptyValue(wifiSsid, token)) {
                listener.onError(ErrorMessage.create(-100, "request fail!"));
                return;
            }
            // The token is upper-cased before use, for example "ab12cd" becomes "AB12CD".
            token = token.toUpperCase();
            mtkSmartConfigurer = new MTKSmartConfigurer(QLCloudSDK.getContext(), new SmartConfigListener() {
                @Override
                public void foundNewDevice(final String iot) {
                    mtkSmartConfigurer = null;
                    udpDeviceSearcher = new SmartRequestConfig();
                    udpDeviceSearcher.startConfig(QLCloudSDK.getContext(), 10000, productIds);
                    udpDeviceSearcher.setListener(new IDeviceListener() {
                        @Override
                        public void findDevice(String iot) {
                            if (iot != null) {
                                listener.findDevice(iot);
                            } else {
                                listener.noFindDevice();
                            }
                        }

                        @Override
                        public void noFindDevice() {
                            listener.noFindDevice();
                        }

                        @Override
                        public void onError(ErrorMessage error) {
                            listener.onError(error);
                        }
                    });
                    udpDeviceSearcher.startQuickConnect();
                }
            });
            if (wifiPassword == null) wifiPassword = "";
            // The MTK configurer is the only one that gets the token with the SSID and password.
            mtkSmartConfigurer.start(wifiSsid, wifiPassword, token);
        } else {
            Log.e("startMTKSmart", "function register call back is nulistener)ll");
        }
    }

    @Override
    public void stopMTKSmart() {
        // Stops the MTK configurer and then the shared searcher.
        if (mtkSmartConfigurer != null) {
            try {
                mtkSmartConfigurer.stop();
                mtkSmartConfigurer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (udpDeviceSearcher != null) {
            try {
                udpDeviceSearcher.stopQuickConnect();
                udpDeviceSearcher = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Cancelable addTimer(CloudDevice device, int time, int circle, String dpKey, String dpValue, ISDKCallback callback) {
        // The short form sends silentFlag 0.
        return addTimer(device, time, circle, dpKey, dpValue, 0, callback);
    }

    @Override
    public Cancelable addTimer(CloudDevice device, int time, int circle, String dpKey, String dpValue, int silentFlag, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, device, time, dpKey, dpValue)) {
            return null;
        }
        // circle above 127 is rejected with -101 before any JSON is built. For example, 127 is
        // accepted and 128 is refused, and 128 is the value the delay-time calls send.
        if (circle > 127) {
            callback.onError(ErrorMessage.create(-101, "circle is invalid data"));
            return null;
        }
        // The device's current time-zone offset is sent as "zone" with the time, circle, target
        // key and value.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .putData("zone", TimeZoneUtils.getTimeZoneOffset())
                .putData("time", time)
                .putData("circle", circle)
                .putData("dpKey", dpKey)
                .putData("dpValue", dpValue)
                .putData("silentFlag", silentFlag)
                .toString();
        AddDeviceTimerRequest request = new AddDeviceTimerRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable updateTimer(CloudDevice device, int timingRuleId, int time, int circle, String dpKey, String dpValue, ISDKCallback callback) {
        return updateTimer(device, timingRuleId, time, circle, dpKey, dpValue, 0, callback);
    }

    @Override
    public Cancelable updateTimer(CloudDevice device, int timingRuleId, int time, int circle, String dpKey, String dpValue, int silentFlag, ISDKCallback callback) {
        // The update checks every argument, timingRuleId and silentFlag included. addTimer does
        // not check circle or silentFlag.
        if (
                ParamChecker.checkParams(
                        callback, device, timingRuleId,
                        time, circle, dpKey,
                        dpValue, silentFlag
                )
        ) {
            return null;
        }
        if (circle > 127) {
            callback.onError(ErrorMessage.create(-101, "circle is invalid data"));
            return null;
        }
        // Same payload as addTimer plus timingRuleId, and it goes through the same
        // AddDeviceTimerRequest.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("timingRuleId", timingRuleId)
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .putData("zone", TimeZoneUtils.getTimeZoneOffset())
                .putData("time", time)
                .putData("circle", circle)
                .putData("dpKey", dpKey)
                .putData("dpValue", dpValue)
                .putData("silentFlag", silentFlag)
                .toString();
        AddDeviceTimerRequest request = new AddDeviceTimerRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getTimerList(CloudDevice device, ICallback<List<Timer>> callback) {
        if (ParamChecker.checkParams(callback, device)) {
            return null;
        }
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .toString();
        // The caller's callback goes to the request without an adapter, so the request class
        // decides what a null response becomes.
        TimerListRequest request = new TimerListRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable openTimer(int timerId, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, timerId)) {
            return null;
        }
        // Opening, closing and deleting share UpdateTimerRequest and differ only in status: 1
        // opens, 0 closes, 2 deletes.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("timingRuleId", timerId)
                .putData("status", 1)
                .toString();
        UpdateTimerRequest request = new UpdateTimerRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable closeTimer(int timerId, ISDKCallback callback) {
        // Sends status 0. The timer id is not passed through ParamChecker here, unlike openTimer.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("timingRuleId", timerId)
                .putData("status", 0)
                .toString();
        UpdateTimerRequest request = new UpdateTimerRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable deleteTimer(int timerId, ISDKCallback callback) {
        // Deletion is the same update call with status 2.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("timingRuleId", timerId)
                .putData("status", 2)
                .toString();
        UpdateTimerRequest request = new UpdateTimerRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable addDelayTime(CloudDevice device, int time, int timeInterval, String dpKey, String dpValue, ISDKCallback callback) {
        // The short form sends silentFlag 0, like addTimer's.
        return addDelayTime(device, time, timeInterval, dpKey, dpValue, 0, callback);
    }

    @Override
    public Cancelable addDelayTime(CloudDevice device, int time, int timeInterval, String dpKey, String dpValue, int silentFlag, ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, device, time, dpKey, dpValue)) {
            return null;
        }
        // Delay entries are always sent with circle 128, a value addTimer and updateTimer refuse,
        // plus the timeInterval that plain timers lack.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .putData("zone", TimeZoneUtils.getTimeZoneOffset())
                .putData("time", time)
                .putData("timeInterval", timeInterval)
                .putData("circle", 128)
                .putData("dpKey", dpKey)
                .putData("dpValue", dpValue)
                .putData("silentFlag", silentFlag)
                .toString();
        AddDeviceTimerRequest request = new AddDeviceTimerRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable updateDelayTime(CloudDevice device, int timingRuleId, int time, int timeInterval, String dpKey, String dpValue, ISDKCallback callback) {
        return updateDelayTime(device, timingRuleId, time, timeInterval, dpKey, dpValue, 0, callback);
    }

    @Override
    public Cancelable updateDelayTime(CloudDevice device, int timingRuleId, int time, int timeInterval, String dpKey, String dpValue, int silentFlag, ISDKCallback callback) {
        if (
                ParamChecker.checkParams(
                        callback, device, time,
                        dpKey, dpValue, silentFlag
                )
        ) {
            return null;
        }
        // Same fields as addDelayTime plus timingRuleId, sent through the add request, like
        // updateTimer.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .putData("timingRuleId", timingRuleId)
                .putData("zone", TimeZoneUtils.getTimeZoneOffset())
                .putData("time", time)
                .putData("timeInterval", timeInterval)
                .putData("circle", 128)
                .putData("dpKey", dpKey)
                .putData("dpValue", dpValue)
                .putData("silentFlag", silentFlag)
                .toString();
        AddDeviceTimerRequest request = new AddDeviceTimerRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getDelayTimeList(CloudDevice device, ICallback<List<DelayTime>> callback) {
        if (ParamChecker.checkParams(callback, device)) {
            return null;
        }
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .toString();
        // Delay entries are listed through GetTimerListRequest, while plain timers use
        // TimerListRequest.
        GetTimerListRequest request = new GetTimerListRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable closeDelayTime(int delayTimeId, ISDKCallback callback) {
        // Closing a delay entry is the timer update with status 0, the same call closeTimer makes.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("timingRuleId", delayTimeId)
                .putData("status", 0)
                .toString();
        UpdateTimerRequest request = new UpdateTimerRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable deleteDelayTime(int delayTimeId, ISDKCallback callback) {
        // Deleting a delay entry sends status 2 through the same update request.
        String json = RequestJson.create()
                .putUser(requireUser())
                .putData("timingRuleId", delayTimeId)
                .putData("status", 2)
                .toString();
        UpdateTimerRequest request = new UpdateTimerRequest(json, callback);
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable addShareByEmail(String email, String iotId, final ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, email, iotId)) {
            return null;
        }
        // The user is put in with getUser() directly, not requireUser() as in most methods. The
        // email replaces the phone number used by addShare.
        String json = RequestJson.create()
                .putUser(QLCloudSDK.getUser())
                .putData("email", email)
                .putData("iotId", iotId)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        ShareByEmailRequest request = new ShareByEmailRequest(json, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable verifyShareUserEmail(String email, String iotId, final ICallback<VerifyShareInfo> callback) {
        if (ParamChecker.checkParams(callback, email, iotId)) {
            return null;
        }
        // Email form of verifyShareUser, with the same app fields and the same VerifyShareInfo
        // result.
        String json = RequestJson.create()
                .putUser(QLCloudSDK.getUser())
                .putData("email", email)
                .putData("iotId", iotId)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        ValidateEmailUserRequest request = new ValidateEmailUserRequest(json, new ICallback<VerifyShareInfo>() {
            @Override
            public void onSuccess(VerifyShareInfo verifyShareInfo) {
                deliver(verifyShareInfo);
            }

            public void deliver(VerifyShareInfo verifyShareInfo) {
                callback.onSuccess(verifyShareInfo);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getDeviceOperatorList(CloudDevice device, String key, int count, ICallback<List<OperatorData>> callback) {
        if (ParamChecker.checkParams(callback, device, key, count)) {
            return null;
        }
        // Operator records are asked for by device, sub-device, key and count. count is sent as
        // given, with no clamping as in getDeviceListData.
        String json = RequestJson.create()
                .putUser(QLCloudSDK.getUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .putData("count", count)
                .putData("key", key)
                .toString();
        DeviceOperatorRequest request = new DeviceOperatorRequest(json, new ICallback<List<OperatorData>>() {
            @Override
            public void onSuccess(List<OperatorData> objects) {
                deliver(objects);
            }

            public void deliver(List<OperatorData> operatorData) {
                callback.onSuccess(operatorData);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }

    @Override
    public Cancelable getUserOperatorList(CloudDevice device, String key, int count, ICallback<List<OperatorData>> callback) {
        if (ParamChecker.checkParams(callback, device, key, count)) {
            return null;
        }
        // Same fields as getDeviceOperatorList plus the app id and token, sent to a different
        // request class.
        String json = RequestJson.create()
                .putUser(QLCloudSDK.getUser())
                .putData("iotId", device.getIotId())
                .putData("subIotId", device.getSubIotId())
                .putData("count", count)
                .putData("key", key)
                .putData("appId", QLCloudSDK.getAppId())
                .putData("appToken", QLCloudSDK.getAppToken())
                .toString();
        UserOperatorDataListRequest request = new UserOperatorDataListRequest(json, new ICallback<List<OperatorData>>() {
            @Override
            public void onSuccess(List<OperatorData> objects) {
                deliver(objects);

            }

            public void deliver(List<OperatorData> operatorData) {
                callback.onSuccess(operatorData);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        request.request(debugMode);
        return request;
    }


}
