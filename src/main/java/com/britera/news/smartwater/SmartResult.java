/*
 * Holds an error code and a result string, both kept as text.
 */
package com.britera.news.smartwater;

public class SmartResult{
    public String errCode;
    public String result;
}
