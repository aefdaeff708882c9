/*
 * Holds one list row's label, with either a checked flag, as the weekday dialog uses, or a count
 * in seconds.
 */
package com.britera.news.scene;

public class StateBean {
	public String name;
	public boolean checked;
	public int second;

	public StateBean(String name) {
		this.name = name;
	}

	public StateBean(String name, boolean checked) {
		this.name = name;
		this.checked = checked;
	}

	public StateBean(String name, int second) {
		this.name = name;
		this.second = second;
	}
}
