/*
 * Declares the device-level operations of the SDK in one interface: listing, binding and renaming
 * devices, reading their data, network provisioning, trigger and linkage rules, timers, notices,
 * sharing, feedback and sub-device keys. Request methods take a CloudDevice or plain ids plus a
 * callback, and they return a Cancelable. An ICallback<T> carries a typed result, while an
 * ISDKCallback reports only success or an error. Provisioning methods return nothing and report
 * through a DeviceFoundListener. Each provisioning start method has a matching stop method.
 */
package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.bean.CloudDevice;
import com.cyviren.cloud.sdk.bean.CloudLocationAndWeather;
import com.cyviren.cloud.sdk.bean.DataPoint;
import com.cyviren.cloud.sdk.bean.DelayTime;
import com.cyviren.cloud.sdk.bean.DeviceData;
import com.cyviren.cloud.sdk.bean.DeviceInfo;
import com.cyviren.cloud.sdk.bean.DeviceShareInfo;
import com.cyviren.cloud.sdk.bean.DeviceShareUserInfo;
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
import com.cyviren.cloud.sdk.bean.VerifyShareInfo;
import com.cyviren.cloud.sdk.callback.DeviceFoundListener;
import com.cyviren.cloud.sdk.callback.IBindDeviceCallback;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 设备维度操作
 */

@SuppressWarnings("unused")
public interface DeviceManager {

    /**
     * The one-argument form leaves the refresh choice to the implementation; the overload lets the
     * caller pass isRefresh.
     */
    Cancelable getDeviceList(final ICallback<List<CloudDevice>> callback);

    Cancelable getDeviceList(boolean isRefresh, ICallback<List<CloudDevice>> callback);


    /**
     * Binding reports through IBindDeviceCallback rather than ISDKCallback; the QR variant takes
     * only an ssid string instead of a CloudDevice.
     */
    Cancelable bindDevice(final CloudDevice device, final IBindDeviceCallback callback);


    Cancelable bindQRDevice(final String ssid, final IBindDeviceCallback callback);


    /**
     * Unbinding and renaming identify the device by a CloudDevice and report only success or
     * error.
     */
    Cancelable unbindDevice(final CloudDevice device, final ISDKCallback callback);


    Cancelable modifyDeviceName(final CloudDevice device, final String name, final ISDKCallback callback);

    /**
     * The product list needs no device argument.
     */
    Cancelable getProductList(final ICallback<List<Product>> callback);


    //查看设备信息
    Cancelable getDeviceInfo(final CloudDevice device, final ICallback<DeviceInfo> callback);

    /**
     * The code argument selects which data item is read; the history form returns a list and the
     * paged form adds a page number.
     */
    Cancelable getDeviceData(final CloudDevice device, final String code, final ICallback<DeviceData> callback);



    /**
     * Returns a list for the same code, with no page argument.
     */
    Cancelable getHistoryDeviceDataList(final CloudDevice device, final String code, final ICallback<List<DeviceData>> callback);

    Cancelable getDeviceListData(final CloudDevice device, final String code, final int page, final ICallback<List<DeviceData>> callback);

    //查看最近所有数据
    Cancelable getAllLatestData(final CloudDevice device, final ICallback<Map<String, String>> callback);


    /**
     * Each provisioning family takes the network ssid and pwd plus either one product id or a list
     * of ids, and reports found devices through the listener.
     */
    void startTiSmart(final String ssid, final String pwd, final int pid, final DeviceFoundListener deviceFoundListener);

    void startTiSmart(final String ssid, final String pwd, final List<Integer> pidList, final DeviceFoundListener deviceFoundListener);

    /**
     * Stops the provisioning started by the matching start call.
     */
    void stopTiSmart();

    void startMicoSmart(final String ssid, final String pwd, final int pid, final DeviceFoundListener deviceFoundListener);

    void startMicoSmart(final String ssid, final String pwd, final List<Integer> pidList, final DeviceFoundListener deviceFoundListener);

    void stopMicoSmart();

    void startEspSmart(final String ssid, final String pwd, final int pid, final DeviceFoundListener deviceFoundListener);

    void startEspSmart(final String ssid, final String pwd, final List<Integer> pidList, final DeviceFoundListener deviceFoundListener);

    void stopEspSmart();

    void startHFSmart(final String ssid, final String pwd, final int pid, final DeviceFoundListener deviceFoundListener);

    void startHFSmart(final String ssid, final String pwd, final List<Integer> pidList, final DeviceFoundListener deviceFoundListener);

    void stopHFSmart();


    void startRdaSmart(final String ssid, final String pwd, final int pid, final DeviceFoundListener deviceFoundListener);

    void startRdaSmart(final String ssid, final String pwd, final List<Integer> pidList,  final DeviceFoundListener deviceFoundListener);

    void stopRdaSmart();

    void startQCSmart(final String ssid, final String pwd, final int pid, final DeviceFoundListener deviceFoundListener);

    void startQCSmart(final String ssid, final String pwd, final List<Integer> pidList, final DeviceFoundListener deviceFoundListener);

    void stopQCSmart();

    /**
     * The MTK variants also need a productSn string, in both the single-id and list forms.
     */
    void startMTKSmart(final String ssid, final String pwd, final int pid, final String productSn, final DeviceFoundListener deviceFoundListener);

    void startMTKSmart(final String ssid, final String pwd, final List<Integer> pidList, final String productSn, final DeviceFoundListener deviceFoundListener);

    void stopMTKSmart();


    //开始AirKiss配网
    void startAirKissSmart(final String ssid, final String pwd, final int pid, final DeviceFoundListener deviceFoundListener);

    /**
     * List form of AirKiss provisioning, matching the list overloads of the other families.
     */
    void startAirKissSmart(final String ssid, final String pwd, final List<Integer> pidList, final DeviceFoundListener deviceFoundListener);

    void stopAirKissSmart();


    /**
     * Trigger rules belong to one device: list them, fetch the data points they may use, save one,
     * or delete one by id.
     */
    Cancelable getTRList(final CloudDevice device, final ICallback<List<Trigger>> callback);

    Cancelable getTRDP(final CloudDevice device, final ICallback<TriggerDPList> callback);

    /**
     * The time window is given as startTime and endTime strings; this interface declares no format
     * for them.
     */
    Cancelable saveTriggerRule(final CloudDevice device, final String name, final String linkageValue, final int type, final String code, final int data, final String startTime, final String endTime, final ISDKCallback callback);

    Cancelable delTriggerRule(final CloudDevice device, final int id, final ISDKCallback callback);


    /**
     * Linkage rules connect a source device to a target device, so listing, data points, saving
     * and deleting all take both devices.
     */
    Cancelable getLRList(final CloudDevice source, final CloudDevice target, final ICallback<List<Linkage>> callback);

    Cancelable getLRDP(final CloudDevice source, final CloudDevice target, final ICallback<LinkageDPList> callback);

    Cancelable saveLinkageRule(final CloudDevice source, final CloudDevice target, final String linkageValue, final String linkageId, final int delay, final String code, final String value, final String data, final int type, final String startTime, final ISDKCallback callback);

    Cancelable delLinkageRule(final CloudDevice source, final CloudDevice target, final int id, final ISDKCallback callback);



    /**
     * Timers are read per device, but open, close and delete need only the timer id.
     */
    Cancelable getTimerList(final CloudDevice device, final ICallback<List<Timer>> callback);

    /**
     * The overload without validity leaves that value to the implementation.
     */
    Cancelable addTimer(final CloudDevice device, final int exeTime, final int loop, final String dps, final String value, final int validity, final ISDKCallback callback);

    Cancelable addTimer(final CloudDevice device, final int exeTime, final int loop, final String dps, final String value, final ISDKCallback callback);

    /**
     * Update takes loop before exeTime and value before dps, the reverse of addTimer; the ints and
     * strings are easy to swap by mistake.
     */
    Cancelable updateTimer(final CloudDevice device, final int id, final int loop, final int exeTime, final String value, final String dps, final int validity, final ISDKCallback callback);

    Cancelable updateTimer(final CloudDevice device, final int id, final int loop, final int exeTime, final String value, final String dps, final ISDKCallback callback);

    Cancelable openTimer(final int id, final ISDKCallback callback);

    Cancelable closeTimer(final int id, final ISDKCallback callback);

    Cancelable deleteTimer(final int id, final ISDKCallback callback);


    /**
     * Attaches a code, color and room id to a device and reports only success or error.
     */
    Cancelable bindThirdId(final CloudDevice device, final String code, final String color, final int roomId, final ISDKCallback callback);


    /**
     * Operator records are paged and filtered by a dps string, per user or per device.
     */
    Cancelable getUserOperatorList(final CloudDevice device, final String dps, final int page, final ICallback<List<OperatorData>> callback);

    Cancelable getDeviceOperatorList(final CloudDevice device, final String dps, final int page, final ICallback<List<OperatorData>> callback);

    /**
     * Notice rules are listed per device and type; delete takes one id or a list, and set replaces
     * rules under a scheduleId.
     */
    Cancelable getNoticeRuleList(final CloudDevice device, final int type, final ICallback<List<NoticeRule>> callback);

    Cancelable delNoticeRule(final int id, final ISDKCallback callback);

    Cancelable delNoticeRule(final List<Integer> ids, ISDKCallback callback);

    Cancelable setNoticeRule(final CloudDevice device, final int scheduleId, final List<NoticeRule> data, final ISDKCallback callback);


    /**
     * Notice messages are fetched without a device argument.
     */
    Cancelable getNoticeMessageList(final ICallback<List<NoticeMessage>> callback);


    /**
     * Shares can be created by account or by email.
     */
    Cancelable addShare(final String account, final String note, final ISDKCallback callback);


    Cancelable addShareByEmail(final String email, final String note, final ISDKCallback callback);


    /**
     * Takes the device id as a String rather than a CloudDevice.
     */
    Cancelable getDeviceShareInfo(final String deviceId, final ICallback<List<DeviceShareInfo>> callback);


    Cancelable getShareMsgList(final ICallback<List<ShareMessage>> callback);



    Cancelable getRecentShareList(final ICallback<List<DeviceShareUserInfo>> callback);


    /**
     * Share messages can be deleted in bulk by a list of ids or singly by one id.
     */
    Cancelable delShareMsg(final List<Integer> ids, final ISDKCallback callback);

    Cancelable delShareMsg(final int id, final ISDKCallback callback);


    /**
     * Removing a shared device needs both the share id and the account.
     */
    Cancelable delShareDevice(final int id, final String account, final ISDKCallback callback);



    Cancelable acceptShare(final int id, final String account, final ISDKCallback callback);

    /**
     * The dps argument here is a ShareStatusInfo, not a String as in the other methods.
     */
    Cancelable cancelShare(final int status, final ShareStatusInfo dps, final String account, final ISDKCallback callback);

    Cancelable getShareList(final ICallback<List<ShareableDevice>> callback);



    /**
     * Checks a share target by account, or by email in the variant below, against a device name.
     */
    Cancelable verifyShareUser(final String account, final String deviceName, final ICallback<VerifyShareInfo> callback);

    Cancelable verifyShareUserEmail(final String account, final String deviceName, final ICallback<VerifyShareInfo> callback);


    /**
     * Feedback can carry attached files, and deviceId ties it to a device as a String.
     */
    Cancelable saveFeedback(int relType, final String content, final int contentType, final String contact, final String deviceId, final List<File> fileList, final ISDKCallback callback);


    Cancelable getFeedbackType(final ICallback<List<FeedbackType>> callback);

    /**
     * Feedback history is fetched one page at a time.
     */
    Cancelable getFeedbackList(final int page, final ICallback<List<Feedback>> callback);

    /**
     * Returns location and weather for a device through one combined result.
     */
    Cancelable getDeviceWeatherAndLocation(final CloudDevice cloudDevice, final ICallback<CloudLocationAndWeather> callback);

    /**
     * Delay-time methods mirror the timer signatures, including the swapped parameter order in
     * updates.
     */
    Cancelable getDelayTimeList(final CloudDevice cloudDevice, final ICallback<List<DelayTime>> callback);

    Cancelable addDelayTime(final CloudDevice device, final int exeTime, final int loop, final String dps, final String value, final int validity, final ISDKCallback callback);

    Cancelable addDelayTime(final CloudDevice device, final int exeTime, final int loop, final String dps, final String value, final ISDKCallback callback);

    Cancelable updateDelayTime(final CloudDevice device, final int id, final int loop, final int exeTime, final String value, final String dps, final int validity, final ISDKCallback callback);

    Cancelable updateDelayTime(final CloudDevice device, final int id, final int loop, final int exeTime, final String value, final String dps, final ISDKCallback callback);

    Cancelable deleteDelayTime(final int id, final ISDKCallback callback);

    Cancelable closeDelayTime(final int id, final ISDKCallback callback);

    /**
     * Sub-device keys are added as a list, listed by an iotId string and deleted by id.
     */
    Cancelable addSubDeviceKey(final List<SubDeviceKey> keys, final ISDKCallback callback);

    Cancelable getSubDeviceKeyList(final String iotId, final ICallback<List<SubDeviceKey>> callback);

    Cancelable delSubDevicekey(final int id, final ISDKCallback callback);

    //由设备获取子设备分配所得到的密钥列表
    Cancelable getSubValideKeyList(final int bindStatus, final CloudDevice cloudDevice, final ICallback<List<Integer>> callback);

    //获取设备下发的dp
    Cancelable getIssuedDP(final int productId, final ICallback<List<DataPoint>> callback);


    //获取设备上报的dp
    Cancelable getReportedDP(final int productId, final ICallback<List<DataPoint>> callback);

}
