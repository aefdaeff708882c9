/*
 * Builds a fixed 112-byte request laid out like the device record that DeviceInfo2 reads. The
 * constructors fix id, pid, port and sequence; the six-argument form also sets flags and, for PIU,
 * switches command from 17 to 18 and mode from 0 to 2. toBytes then writes the fields in order,
 * padded with zero bytes.
 */
package com.cyviren.cloud.sdk.udp.engine.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求包
 */
public final class RequestPacket implements Packet {
	/**
	 * 请求类型，0x00
	 */
	public final byte type = 0;
	
	/**
	 * ID
	 */
	public final int id;
	
	/**
	 * 处理模式信息
	 */
	public int mode;
	
	/**
	 * PID数据
	 */
	public final byte[] pid;
	
	/**
	 * 端口号
	 */
	public final short port;
	
	/**
	 * 命令代码
	 */
	public short command = 17;
	
	/**
	 * 流水号
	 */
	public final int sequence;

	/**
	 * 处理标志
	 */
	private int flags;
	
	/**
	 * 附加信息
	 */
	private Object attachment;
	
	/**
	 * 构造方法
	 * @param id ID
	 * @param pid PID
	 * @param port 端口号
	 * @param sequence 流水号
	 */
	public RequestPacket(int id, byte[] pid, short port, int sequence) {
		this.id       = id;
		this.pid      = pid;
		this.port     = port;
		this.sequence = sequence;
		
		// A pid that is not exactly 16 bytes makes the constructor throw, so no instance is
		// returned; toBytes relies on this because it writes pid raw into a 16-byte slot. The
		// array is stored as given, so later changes by the caller change the bytes written.
		if (pid == null)
			throw new IllegalArgumentException("dwPID_Mobi=null is invalid!");
		if (pid.length != 16)
			throw new IllegalArgumentException(String.format(
					"dwPID_Mobi.length=%d is invalid!",
					pid.length));
	}
	
	public RequestPacket(int id, byte[] pid, short port, int sequence, int flags, boolean forPIU) {
		this(id, pid, port, sequence);
		// Without forPIU, command stays 17 and mode stays 0.
		if (forPIU) {
			this.command = 18;
			this.mode = 2;
		}
		this.flags = flags;
	}

	/**
	 * 返回命令字
	 * @return 命令字
	 */
	@Override
	public short getCommand() {
		return command;
	}

	/**
	 * 返回字节数组
	 * @return 字节数组
	 * @throws IOException IOException
	 */
	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// The leading byte written is mode, which is 0 unless forPIU was set.
		dos.writeByte(this.mode);
		dos.writeInt(this.id);
		dos.write(pid);
		dos.writeShort(this.port);
		dos.writeShort(this.getCommand());
		dos.writeInt(this.sequence);
		// The 4 flag bytes plus 28 zero bytes fill the 32-byte span that DeviceInfo2 reads as the
		// name; the following 1, 6 and 44 zero bytes occupy its flags, mac and reserved positions.
		dos.writeInt(flags);
		dos.write(new byte[28]);
		dos.writeByte(0);
		dos.write(new byte[6]);
		dos.write(new byte[44]);
		byte[] bytes = bos.toByteArray();
		dos.close();
		bos.close();
		return bytes;
	}

	@Override
	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

}
