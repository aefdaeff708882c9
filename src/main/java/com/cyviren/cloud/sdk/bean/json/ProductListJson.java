/*
 * Holds the app's products in an ArrayList of Product entries, declared as the concrete class
 * rather than List, null until filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.Product;

import java.util.ArrayList;

/**
 * The products of the app (/personuser/productlist).
 */
public class ProductListJson {
    public ArrayList<Product> productList;

    @Override
    public String toString() {
        return "ProductListJson{productList=" + productList + '}';
    }
}
