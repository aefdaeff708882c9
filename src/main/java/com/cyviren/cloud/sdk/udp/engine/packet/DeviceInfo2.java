/*
 * Holds one device record decoded from a big-endian binary packet; readFrom fills every field in
 * wire order, and getCommand and getPort expose two of them through PacketInfo. The record spans
 * 112 bytes (1+4+16+2+2+4+32+1+6+44), the same layout RequestPacket.toBytes writes.
 */
package com.cyviren.cloud.sdk.udp.engine.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 设备信息v2
 */
public class DeviceInfo2 implements PacketInfo {
	/**
	 * 设备类型
	 */
	public byte type;
	
	/**
	 * ID
	 */
	public int id;
	
	/**
	 * 产品ID
	 */
	public byte[] pid;
	
	/**
	 * 设备端口号
	 */
	public short port;
	
	/**
	 * 命令代码
	 */
	public short command;

	/**
	 * 流水号
	 */
	public int sequence;
	
	/**
	 * 设备别名
	 */
	public char[] name;
	
	/**
	 * 标志位
	 */
	public byte flags;
	
	/**
	 * 设备MAC
	 */
	public byte[] mac;
	
	/**
	 * 保留
	 */
	public byte[] reserved;
	
	
	

	@Override
	public short getCommand() {
		return command;
	}
	
	/**
	 * 从DataInputStream中读取数据
	 * @param dis DataInputStream
	 * @throws IOException 读取失败
	 */
	public void readFrom(DataInputStream dis) throws IOException {
		// Fields must be read in exactly this order; if the stream ends early, readFully or the
		// read call throws EOFException and the later fields stay unset.
		this.type          = dis.readByte();
		this.id            = dis.readInt();
		this.pid           = new byte[16];
		dis.readFully(pid);
		this.port          = dis.readShort();
		this.command       = dis.readShort();
		this.sequence      = dis.readInt();
		this.name          = new char[16];
		// Each readChar consumes two bytes, so the 16-char name takes 32 bytes;
		// CStrings.fromCharArray can cut it at the first NUL.
		for (int i = 0; i < name.length; i++) {
			name[i] = dis.readChar();
		}
		this.flags         = dis.readByte();
		this.mac           = new byte[6];
		dis.readFully(mac);
		this.reserved      = new byte[44];
		dis.readFully(reserved);
	}

	@Override
	public short getPort() {
		return this.port;
	}

}
