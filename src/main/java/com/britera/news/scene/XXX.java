package com.britera.news.scene;

/**
 * Wraps a single int value given to the constructor.
 */
public class XXX{
	public int value;

	public XXX(int value) {
		this.value = value;
	}

}
