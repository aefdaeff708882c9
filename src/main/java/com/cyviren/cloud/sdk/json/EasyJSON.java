/*
 * Parses answer text in two steps: parseRoot requires a JSON object, then parseRes reads "res"
 * with the shared Gson. "data" is converted separately, either by Gson to a requested type (parse)
 * or by hand to a string map (result2Map). Request bodies go the other way through the same Gson,
 * built once by GsonFactory, so both directions share its settings. A missing or null "res" leaves
 * ResultJson.res null, and callers must check for that before reading errno.
 */
package com.cyviren.cloud.sdk.json;

import com.cyviren.cloud.sdk.util.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns request bodies into JSON text and answers of the cloud API into ResultJson objects, with
 * Gson. The result2* methods throw on text that is not an answer envelope (not JSON, or "res" of
 * the wrong shape); ApiRequest turns that into errno -10000. A "data" that is null, an empty
 * string or an empty array/object where another shape is expected counts as no data.
 */
public class EasyJSON {
    /**
     * A Gson is thread-safe once built, so one static instance serves all threads.
     */
    private static final Gson GSON = GsonFactory.createGson();

    public static String request2String(RequestJson requestJson) {
        return toJson(requestJson);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @param clazz type of "data"; null or Object.class keep data as Gson's plain maps, lists,
     *              strings and numbers
     */
    public static <T> ResultJson<T> result2Object(String json, Class<T> clazz) {
        Type type = clazz == null ? Object.class : clazz;
        return parse(json, type);
    }

    /**
     * An answer whose "data" is an array of the given element type.
     */
    public static <E> ResultJson<List<E>> result2List(String json, Class<E> elementClass) {
        // getParameterized builds List<E> at runtime, so Gson knows the element type despite
        // erasure; without it the elements would come back as plain maps.
        return parse(json, TypeToken.getParameterized(List.class, elementClass).getType());
    }

    /**
     * An answer whose "data" is an object of key/value pairs. Values that are not strings are kept
     * as their JSON text (a number 25 becomes "25", an object its JSON).
     */
    public static ResultJson<Map<String, String>> result2Map(String json) {
        JsonObject root = parseRoot(json);
        ResultJson<Map<String, String>> result = new ResultJson<>();
        result.res = parseRes(root);
        // A "data" that is absent, null, an array or a primitive leaves result.data null, with no
        // error.
        JsonElement data = root.get("data");
        if (data != null && data.isJsonObject()) {
            // LinkedHashMap keeps the keys in the order they appear in the answer.
            Map<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    map.put(entry.getKey(), null);
                } else if (value.isJsonPrimitive()) {
                    // getAsString gives a number or boolean as text, so true becomes "true".
                    map.put(entry.getKey(), value.getAsString());
                } else {
                    // Arrays are written the same way, so [1,2] becomes the string "[1,2]".
                    map.put(entry.getKey(), value.toString());
                }
            }
            result.data = map;
        }
        return result;
    }

    private static <T> ResultJson<T> parse(String json, Type dataType) {
        JsonObject root = parseRoot(json);
        ResultJson<T> result = new ResultJson<>();
        result.res = parseRes(root);
        JsonElement data = root.get("data");
        // A JSON null is skipped, leaving data null instead of asking Gson to convert it.
        if (data != null && !data.isJsonNull()) {
            try {
                result.data = GSON.fromJson(data, dataType);
            } catch (JsonSyntaxException | IllegalStateException e) {
                // "data": "" or [] where an object is expected means no data; other mismatches
                // are errors.
                if (!isEmpty(data)) {
                    // A mismatch that has real content is rethrown: for example, data {"a":1}
                    // where a List is expected is rethrown, while [] where an object is expected
                    // is swallowed and data stays null.
                    throw e;
                }
            }
        }
        return result;
    }

    private static JsonObject parseRoot(String json) {
        if (json == null) {
            // Null text is thrown as JsonSyntaxException, so every malformed answer fails with the
            // same exception type.
            throw new JsonSyntaxException("no answer text");
        }
        // parseString throws JsonSyntaxException for malformed text. Valid JSON that is an array
        // or a primitive is stopped by the object check below.
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonObject()) {
            throw new JsonSyntaxException("answer is not a JSON object: " + json);
        }
        return element.getAsJsonObject();
    }

    private static ResultJson.Res parseRes(JsonObject root) {
        JsonElement res = root.get("res");
        if (res == null || res.isJsonNull()) {
            return null;
        }
        // A "res" that is not an object, such as a string, makes Gson throw; this is the
        // wrong-shape case.
        return GSON.fromJson(res, ResultJson.Res.class);
    }

    private static boolean isEmpty(JsonElement element) {
        if (element.isJsonArray()) {
            return element.getAsJsonArray().size() == 0;
        }
        if (element.isJsonObject()) {
            return element.getAsJsonObject().size() == 0;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            // Only an empty string counts as empty; 0, false and " " are real values.
            return primitive.isString() && primitive.getAsString().isEmpty();
        }
        return false;
    }
}
