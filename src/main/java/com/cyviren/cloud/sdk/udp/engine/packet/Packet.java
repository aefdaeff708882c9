/*
 * Contract for an outgoing packet: it reports its command code, serializes header and body into
 * one byte array, and can carry an attachment object.
 */
package com.cyviren.cloud.sdk.udp.engine.packet;

import java.io.IOException;

public interface Packet {
	/**
	 * 获取命令字
	 * @return 命令字
	 */
	short getCommand();
	
	/**
	 * 转换为字节数组，包括包头和包体
	 * @return 包头和包体数据
	 * @throws IOException 写入失败
	 */
	byte[] toBytes() throws IOException;
	
	/**
	 * 设置附加信息
	 * @param attachment 附加信息
	 */
	void setAttachment(Object attachment);
}
