package com.cyviren.cloud.sdk.callback;

import com.cyviren.cloud.sdk.bean.CloudMessage;

/**
 * MQTT服务端下发信息回调
 */
public interface IMqttDataCallBack {
    //设置配置项的结果回调
    void onSetConfResponse(CloudMessage message);

    //推送的响应
    void onPushResponse(CloudMessage message);

    //读取配置项
    void onGetConfResponse(CloudMessage message);

    //命令的响应
    void onCommndResponse(CloudMessage message);

    //分享给别人
    void onSendShareResponse(CloudMessage message);

    //OTA包的响应
    void onOtaResponse(CloudMessage message);

    //上报的可读取dp
    void onDPUpdate(CloudMessage message);

    //错误
    void onError(CloudMessage message);

    //收到分享的设备
    void onReciveShare(CloudMessage message);

    //收到ota请求
    void onReciveOta(CloudMessage message);

    //收到服务端推送
    void onRecivePush(CloudMessage message);

}
