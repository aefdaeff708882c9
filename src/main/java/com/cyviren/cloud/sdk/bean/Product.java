/*
 * Describes a product by name, numeric id, key, category and two icon strings, and passes it
 * between components as a Parcelable or Serializable. Identity rests on productId alone: equals
 * and hashCode ignore every other field, so two objects with the same id but different names count
 * as one in sets and maps. KEY is a shared string constant.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Product implements Parcelable, Serializable {

    private static final long serialVersionUID = -852774987853041254L;
    public static final String KEY = "product";
    public String productName;
    public int    productId;
    public String productKey;
    public String productCategory;
    public String productSmallIcon;
    public String productIcon;

    public Product() {
    }

    /**
     * Builds a Product that carries only its id, which is enough for equals and hashCode lookups;
     * every string field stays null.
     */
    public Product(int productId) {
        this.productId = productId;
    }

    /**
     * The read order must match writeToParcel exactly: name, then the id as an int, key, category,
     * small icon and icon.
     */
    protected Product(Parcel in) {
        productName = in.readString();
        productId = in.readInt();
        productKey = in.readString();
        productCategory = in.readString();
        productSmallIcon = in.readString();
        productIcon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeInt(productId);
        dest.writeString(productKey);
        dest.writeString(productCategory);
        dest.writeString(productSmallIcon);
        dest.writeString(productIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Product product = (Product) o;

        // Only productId is compared, so new Product(5) equals a fully filled Product whose id is
        // 5.
        return productId == product.productId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal ids give equal hashes, as equals requires.
        return productId;
    }

    @Override
    public String toString() {
        return "Product{" +
                "productName='" + productName + '\'' +
                ", productId=" + productId +
                ", productKey='" + productKey + '\'' +
                ", productCategory='" + productCategory + '\'' +
                ", productSmallIcon='" + productSmallIcon + '\'' +
                ", productIcon='" + productIcon + '\'' +
                '}';
    }
}
