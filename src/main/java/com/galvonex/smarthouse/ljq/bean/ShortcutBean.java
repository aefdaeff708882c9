/*
 * A mutable holder filled through its setters after the no-argument constructor. Every field stays
 * null until it is set.
 */
package com.galvonex.smarthouse.ljq.bean;

/**
 * One shortcut of the main screen, as ShortcutDao reads it from its table: the device address,
 * the gateway mac it belongs to, its name and its icon.
 */
public class ShortcutBean {

	private String address;
	private String mac;
	private String name;
	private String icon;

	public ShortcutBean() {
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String toString() {
		// Lists all four fields for log output; unset fields appear as "null".
		return "ShortcutBean [address=" + address + ", mac=" + mac + ", name=" + name + ", icon=" + icon + "]";
	}
}
