/*
 * Collects a request body in two insertion-ordered maps filled by chained put calls. It turns the
 * body into text with either EasyJSON's shared Gson (toString) or a Gson the caller passes in. A
 * key put twice keeps only its last value, because both sections are plain maps.
 */
package com.cyviren.cloud.sdk.json;

import com.cyviren.cloud.sdk.bean.User;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of a request to the cloud API:
 * <pre>{"req": {"userId": 1, "userToken": "...", ...}, "data": {"key": value, ...}}</pre>
 * "req" carries the caller's identity and the request keys, "data" the call's fields. Values may be
 * strings, numbers, lists or beans; toString() gives the JSON text. Both sections are @Expose, so
 * toString(Gson) with an exposed-only Gson writes them and, of bean values, only their @Expose
 * fields.
 */
public class RequestJson {
    /**
     * Final and created here, so neither section is ever null.
     */
    @Expose
    public final Map<String, Object> req = new LinkedHashMap<>();
    @Expose
    public final Map<String, Object> data = new LinkedHashMap<>();

    public static RequestJson create() {
        return new RequestJson();
    }

    public RequestJson putReq(String key, Object value) {
        req.put(key, value);
        return this;
    }

    public RequestJson putData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    /**
     * Puts the user's id and token into "req". A null user (nobody logged in) adds nothing, and the
     * server then refuses the call.
     */
    public RequestJson putUser(User user) {
        if (user != null) {
            // Writing the two keys into "req" means a later putReq with the same key replaces
            // them, and the reverse.
            req.put("userId", user.userId);
            req.put("userToken", user.userToken);
        }
        return this;
    }

    @Override
    public String toString() {
        return EasyJSON.request2String(this);
    }

    /**
     * The JSON text written by the given Gson.
     */
    public String toString(Gson gson) {
        // Unlike toString(), the settings of the given Gson decide what is written.
        return gson.toJson(this);
    }
}
