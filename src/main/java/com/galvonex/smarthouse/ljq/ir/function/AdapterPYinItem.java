/*
 * Immutable value for one list row, built once and then only read. PinyinComparator orders rows by
 * getPyin, while getPos leads from a row back to its entry in the code library's string array.
 */
package com.galvonex.smarthouse.ljq.ir.function;

/**
 * One brand or model row of the IR code library list: the name shown, its pinyin (used to sort,
 * to group by first letter and to search) and its index in the code library's string array.
 */
public class AdapterPYinItem {

	private String name;
	private String pyin;
	private int pos;

	public AdapterPYinItem(String name, String pyin, int pos) {
		this.name = name;
		this.pyin = pyin;
		this.pos = pos;
	}

	public String getName() {
		return name;
	}

	public String getPyin() {
		return pyin;
	}

	public int getPos() {
		return pos;
	}

	@Override
	public String toString() {
		return "AdapterPYinItem [name=" + name + ", pyin=" + pyin + ", pos=" + pos + "]";
	}
}
