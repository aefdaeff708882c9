/*
 * Builds the outgoing data point message: the constructor packs the phone id, token, device id and
 * sub-device id into a nested Req and keeps the caller's data list as given. Every field at both
 * levels carries @Expose, since the exposed-only serializer drops any field without it, so a new
 * field needs the annotation too.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.MessageData;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Data points the app sends to a device over MQTT, in the same envelope as the other MQTT
 * requests (see MqttPackets.encodeRequestPackage):
 * <pre>{"req": {"phone_id": "...", "token": "...", "iot_id": "...", "subid": "..."},
 *  "data": [{"k": "1", "v": "on"}, ...]}</pre>
 * Only the @Expose fields are written (MqttPackets uses the exposed-only Gson).
 */
public class MQTTRequestDPListJson {
    @Expose
    public Req req;
    @Expose
    public List<MessageData.SendMessageData> data;

    public MQTTRequestDPListJson(String phoneId, String token, String iotId,
                                 List<MessageData.SendMessageData> data, String subid) {
        this.req = new Req();
        this.req.phone_id = phoneId;
        this.req.token = token;
        this.req.iot_id = iotId;
        this.req.subid = subid;
        // The list is stored by reference, so changing it before the message is serialized changes
        // what gets written.
        this.data = data;
    }

    public static class Req {
        @Expose
        public String phone_id;
        @Expose
        public String token;
        @Expose
        public String iot_id;
        @Expose
        public String subid;
    }
}
