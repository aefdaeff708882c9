package com.galvonex.smarthouse.ljq.httputils;

/**
 * Describes the content of a multipart part ({@link ContentBody} extends it). Nothing in the app
 * reads a description, so it declares no members.
 */
public interface ContentDescriptor {
}
