/*
 * Shared reply fields; callers treat code "2000" as success, tip as message.
 */
package com.britera.news;

public class BaseResponse {
    public String code;
    public String tip;
}
