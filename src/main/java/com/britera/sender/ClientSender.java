/*
 * Packs smart-home commands into broadcast intents that share one action string. Every method
 * first reads the configured MAC through SystemConfig.GetMac. If the MAC is the empty string, the
 * method returns false and sends nothing. Otherwise it puts the command code and its arguments
 * into extras under fixed keys, limits delivery to the calling app's own package, broadcasts the
 * intent and returns true. The class keeps no state between calls, and true means only that the
 * broadcast was handed to the system, not that a device acted on it.
 */
package com.britera.sender;

import SmartHouse.PSTools.SystemConfig;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvonex.smarthouse.ljq.utils.LogUtils;

public class ClientSender {

	/**
	 * Sends only the command code and target address. The MAC is logged before the check, so the
	 * log shows an empty value whenever this returns false.
	 */
	public static boolean SendPacket(Context context, int Command, String cmdAddress) {
		LogUtils.sf("SystemConfig.GetMac(context) =="+SystemConfig.GetMac(context));
		// Writing "".equals(...) rather than calling equals on the result means a null MAC does
		// not throw here; null is not equal to the empty string, so that case falls through to the
		// send branch.
		if ("".equals(SystemConfig.GetMac(context))) {
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			it.putExtra("COMMAND", Command);
			it.putExtra("ADDRESS", cmdAddress);
			// setPackage restricts receivers to components of this app's own package, so other
			// installed apps listening for the same action do not get the command.
			it.setPackage(context.getPackageName());
			// sendBroadcast returns at once and receivers run later, so the true returned below
			// says nothing about whether the command succeeded.
			context.sendBroadcast(it);
		}
		return true;
	}

	/**
	 * Same extras as the three-argument form, plus the scene number as an int extra under SCENE,
	 * which a receiver reads with getIntExtra.
	 */
	public static boolean SendPacket(Context context, int Command,
			String cmdAddress, int Scene) {
		if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			it.putExtra("COMMAND", Command);
			it.putExtra("ADDRESS", cmdAddress);
			it.putExtra("SCENE", Scene);
			it.setPackage(context.getPackageName());
			context.sendBroadcast(it);
		}
		return true;
	}

	/**
	 * Sends deleteScene under the same SCENE key used by the four-argument overload, plus an int
	 * Type extra.
	 */
	public static boolean SendPacket(Context context, int Command,
			String cmdAddress, int deleteScene , int Type) {
		if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			it.putExtra("COMMAND", Command);
			it.putExtra("ADDRESS", cmdAddress);
			it.putExtra("SCENE", deleteScene);
			it.putExtra("Type", 1);
			it.setPackage(context.getPackageName());
			context.sendBroadcast(it);
		}
		return true;
	}
	//语音识别发送情景码
	public static boolean SendPacketVoiceScene(Context context, int Command,
			String onOrOff, String cmdAddress) {
		LogUtils.sf("语音识别情景发码SendPacketScene:command=" + Command + ",cmdAddress="
				+ cmdAddress);
		Log.v("chen","语音识别情景发码SendPacketScene:command=" + Command + ",cmdAddress="
				+ cmdAddress);
		if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			it.putExtra("COMMAND", Command);
			it.putExtra("ONOROFF", onOrOff);
			// The value passed as cmdAddress is stored under SCENENUM, not ADDRESS, so a receiver
			// must read that key for this command.
			it.putExtra("SCENENUM", cmdAddress);
			it.setPackage(context.getPackageName());
			context.sendBroadcast(it);
		}
		return true;
	}
		//语音识别发送设备的发码
		public static boolean SendPacketVoiceDevice(Context context, int Command,
				String onOrOff, String cmdAddress,String deviceType) {
			LogUtils.sf("语音识别设备发码SendPacketScene:command=" + Command + ",onOrOff="
					+ onOrOff + ",cmdAddress=" + cmdAddress);
			Log.v("chen","语音识别设备发码SendPacketScene:command=" + Command + ",onOrOff="
					+ onOrOff + ",cmdAddress=" + cmdAddress + ",deviceType = "+deviceType);
			if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
				return false;
			} else {
				Intent it = new Intent();
				it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
				it.putExtra("COMMAND", Command);
				it.putExtra("ONOROFF", onOrOff);
				it.putExtra("ADDRESS", cmdAddress);
				// The command, on/off word, address and device type are passed through as given; a
				// null String argument is stored as a null extra.
				it.putExtra("DEVICETYPE", deviceType);
				it.setPackage(context.getPackageName());
				context.sendBroadcast(it);
			}
			return true;
		}
		//语音遥控空调设备发码
		public static boolean SendPacketVoiceAir(Context context, int Command,
				String cmdAddress,String str0,String str1,String str2,String str3,String str4,String str5,String str6) {
			LogUtils.sf("语音识别空调设备发码SendPacketScene:command=" + Command + ",onOrOff="
					+ str0 + ",cmdAddress=" + cmdAddress);
			Log.v("chen","语音识别空调设备发码SendPacketScene:command=" + Command + ",cmdAddress="
					+ cmdAddress + ",deviceType = "+",+str0="+str0+str1+str2+str3+str4+str5+str6);
			if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
				return false;
			} else {
				Intent it = new Intent();
				it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
				it.putExtra("COMMAND", Command);
				it.putExtra("ADDRESS", cmdAddress);
				// The seven air-conditioner values go under positional keys AIRCOMMAND0 to
				// AIRCOMMAND6, so the argument order here must match the order in which the
				// receiver reads them.
				it.putExtra("AIRCOMMAND0", str0);
				it.putExtra("AIRCOMMAND1", str1);
				it.putExtra("AIRCOMMAND2", str2);
				it.putExtra("AIRCOMMAND3", str3);
				it.putExtra("AIRCOMMAND4", str4);
				it.putExtra("AIRCOMMAND5", str5);
				it.putExtra("AIRCOMMAND6", str6);
				it.setPackage(context.getPackageName());
				context.sendBroadcast(it);
			}
			return true;
		}
		
	/**
	 * Carries the infrared payload IRVALUES with the scene number. All arguments are echoed to
	 * standard output and the file log before the MAC check, so a call is logged even when nothing
	 * is sent.
	 */
	public static boolean SendPacketScene(Context context, int Command,
			String cmdAddress, String IRVALUES, int Scene) {
		System.out.println("情景添加设备发码SendPacketScene:command=" + Command + ",cmdAddress="
				+ cmdAddress + ",IRVALUES=" + IRVALUES + ",senceAddress=" + Scene);
		LogUtils.sf("情景添加设备发码SendPacketScene:command=" + Command + ",cmdAddress="
			+ cmdAddress + ",IRVALUES=" + IRVALUES + ",senceAddress=" + Scene);
		if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			it.putExtra("COMMAND", Command);
			it.putExtra("ADDRESS", cmdAddress);
			it.putExtra("IRVALUES", IRVALUES);
			it.putExtra("SCENE", Scene);
			it.setPackage(context.getPackageName());
			context.sendBroadcast(it);
		}
		return true;
	}

	public static boolean SendPacketScene(Context context, int Command,
			String cmdAddress, int Scene, String IRVALUES, String remenber) {
		if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			it.putExtra("COMMAND", Command);
			it.putExtra("ADDRESS", cmdAddress);
			it.putExtra("IRVALUES", IRVALUES);
			it.putExtra("SCENE", Scene);
			it.putExtra("ACTION", remenber);
			it.setPackage(context.getPackageName());
			context.sendBroadcast(it);
		}
		return true;
	}

	public static boolean SendPacketScene(Context context, int Command,
			String cmdAddress, byte time, int Scene, String IRVALUES,
			String remenber) {

		if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			it.putExtra("COMMAND", Command);
			it.putExtra("ADDRESS", cmdAddress);
			it.putExtra("IRVALUES", IRVALUES);
			it.putExtra("SCENE", Scene);
			it.putExtra("ACTION", remenber);
			// putExtra with a byte stores a byte extra, so a receiver has to use getByteExtra for
			// WEEK; reading it with getIntExtra returns the default instead.
			it.putExtra("WEEK", time);
			it.setPackage(context.getPackageName());
			context.sendBroadcast(it);
		}
		return true;

	}
	
	/*
	 * 指纹密码更改密码
	 */
	public static boolean SendPacketFingermarkChange(Context context, int Command,
			String remember, String cmdAddress, String passwordOld,String passwordNew) {
		if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			// The new password goes under PASSWORD, the old one under OLDPASSWORD and the remember
			// value under REMEMBER.
			it.putExtra("COMMAND", Command);
			it.putExtra("ADDRESS", cmdAddress);
			it.putExtra("REMEMBER", remember);
			it.putExtra("PASSWORD", passwordNew);
			it.putExtra("OLDPASSWORD", passwordOld);
			it.setPackage(context.getPackageName());
			context.sendBroadcast(it);
		}
		return true;
	}

	/*
	 * 指纹密码读取密码
	 */
	public static boolean SendPacketFingermarkReadPwd(Context context, int Command,
			String cmdAddress) {
		if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			// Carries the same two extras as the three-argument SendPacket, COMMAND and ADDRESS.
			it.putExtra("COMMAND", Command);
			it.putExtra("ADDRESS", cmdAddress);
			it.setPackage(context.getPackageName());
			context.sendBroadcast(it);
		}
		return true;
	}

	/*
	 * 发送指纹密码开门
	 */
	public static boolean SendPacketFingermarkOpen(Context context, int Command,
			String cmdAddress,String password) {
		if ("".equals(SystemConfig.GetMac(context))) { // 如果为空的话，是没有配置的，直接返回
			return false;
		} else {
			Intent it = new Intent();
			it.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			it.putExtra("COMMAND", Command);
			it.putExtra("ADDRESS", cmdAddress);
			// The password uses the same PASSWORD key that the change call uses for the new
			// password.
			it.putExtra("PASSWORD", password);
			it.setPackage(context.getPackageName());
			context.sendBroadcast(it);
		}
		return true;
	}

	
	
}
