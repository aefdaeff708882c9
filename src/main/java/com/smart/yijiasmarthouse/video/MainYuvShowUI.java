package com.smart.yijiasmarthouse.video;

/**
 * The IPC SDK demo's main screen: the stored cameras, each signed in to and played as decoded
 * YUV pictures. That screen is VideoActivityOver; this class runs it under the demo's name.
 */
public class MainYuvShowUI extends VideoActivityOver {
}
