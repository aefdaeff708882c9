/*
 * Builds request bodies whose "data" slot holds one value of type T. putUser and putData return
 * this so calls can be chained, and toString writes the object with EasyJSON's shared Gson.
 */
package com.cyviren.cloud.sdk.json;

import com.cyviren.cloud.sdk.bean.User;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request body whose "data" is one value (a list, for example) rather than named fields:
 * <pre>{"req": {"userId": 1, "userToken": "..."}, "data": [...]}</pre>
 *
 * @param <T> type of data
 */
public class RequestDataJson<T> {
    /**
     * LinkedHashMap keeps insertion order, so userId is written before userToken. The map is final
     * and never null.
     */
    @Expose
    public final Map<String, Object> req = new LinkedHashMap<>();
    @Expose
    public T data;

    /**
     * Puts the user's id and token into "req"; a null user adds nothing.
     */
    public RequestDataJson<T> putUser(User user) {
        if (user != null) {
            req.put("userId", user.userId);
            req.put("userToken", user.userToken);
        }
        return this;
    }

    /**
     * Replaces any earlier data; null leaves the slot empty.
     */
    public RequestDataJson<T> putData(T data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return EasyJSON.toJson(this);
    }
}
