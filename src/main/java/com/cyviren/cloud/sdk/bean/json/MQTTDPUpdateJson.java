/*
 * Carries one update a device publishes: the device id, the sub-device id and its entries, reusing
 * MessageData.SendMessageData for each key, value and time. All three fields are public and stay
 * null when absent; toString prints them for logs.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.MessageData;

import java.util.List;

/**
 * A data point update a device publishes over MQTT:
 * <pre>{"iot_id": "...", "subid": "...", "data": [{"k": "1", "v": "on", "t": 1}, ...]}</pre>
 */
public class MQTTDPUpdateJson {
    public String iot_id;
    public String subid;
    public List<MessageData.SendMessageData> data;

    @Override
    public String toString() {
        return "MQTTDPUpdateJson{" +
                "iot_id='" + iot_id + '\'' +
                ", subid='" + subid + '\'' +
                ", data=" + data +
                '}';
    }
}
