/*
 * Holds the free data point ids as boxed integers in one list, which stays null until filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import java.util.List;

/**
 * Data point ids still free for a sub-device (/subset/getvkey).
 */
public class GetSubValideKeyListJson {
    public List<Integer> keys;

    @Override
    public String toString() {
        return "GetSubValideKeyListJson{keys=" + keys + '}';
    }
}
