/*
 * Holds a request's body entity and its content type. getContentType prefers a type set
 * explicitly, then the Content-Type header of the entity, and gives null when neither exists. For
 * example, with "application/json" set and a plain-text entity, "application/json" is returned.
 * Both values stay null until set.
 */
package com.galvonex.smarthouse.ljq.httputils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * What a request sends besides its address: the body entity and its content type.
 */
public class RequestParams {

    private String contentType;
    private HttpEntity bodyEntity;

    public RequestParams() {
    }

    /** The Content-Type header to send; when unset, the body entity's own type is sent. */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        if (contentType != null) {
            return contentType;
        }
        if (bodyEntity != null) {
            Header header = bodyEntity.getContentType();
            if (header != null) {
                return header.getValue();
            }
        }
        return null;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** The request body, or null for a request without one. */
    public HttpEntity getEntity() {
        return bodyEntity;
    }
}
