/*
 * Read-only view of a received packet's command code and port.
 */
package com.cyviren.cloud.sdk.udp.engine.packet;

public interface PacketInfo {
	/**
	 * 返回命令字
	 * @return 命令字
	 */
	short getCommand();
	
	/**
	 * 返回端口号
	 * @return 端口号
	 */
	short getPort();
}
