/*
 * Two-value switch for where requests go; each value's comment names its hosts.
 */
package com.cydara.entity;

/**
 * DEBUG sends every request to the test host given to HttpSender.setMode; RELEASE to the hosts
 * of ServicePath.
 */
public enum HttpMode {
    DEBUG, RELEASE
}
