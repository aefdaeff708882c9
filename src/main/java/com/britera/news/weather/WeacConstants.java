/*
 * Holds one shared constant, the string "base64", for reuse.
 */
package com.britera.news.weather;

/**
 * Weac常量
 */
public class WeacConstants {
    public final static String BASE64 = "base64";
}
