/*
 * Sorts list rows so that letter sections come first in alphabetical order. For example,
 * "zhanghong" sorts before "3d" because only the first starts with a letter. "Apple" and "apple"
 * compare equal after lower-casing. A null pinyin has no first letter, so it sorts with the
 * non-letter rows.
 */
package com.galvonex.smarthouse.ljq.ir.function;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders list rows by pinyin, without regard to case, so that rows with the same first letter
 * stand together; rows whose pinyin does not start with a letter (digits, signs) come last.
 */
public class PinyinComparator implements Comparator<AdapterPYinItem> {

	@Override
	public int compare(AdapterPYinItem o1, AdapterPYinItem o2) {
		String p1 = o1.getPyin() == null ? "" : o1.getPyin().toLowerCase(Locale.getDefault());
		String p2 = o2.getPyin() == null ? "" : o2.getPyin().toLowerCase(Locale.getDefault());
		boolean l1 = p1.length() > 0 && isLetter(p1.charAt(0));
		boolean l2 = p2.length() > 0 && isLetter(p2.charAt(0));
		if (l1 != l2) {
			return l1 ? -1 : 1;
		}
		return p1.compareTo(p2);
	}

	private static boolean isLetter(char c) {
		// Only ASCII a to z count, after lower-casing; accented or non-Latin first characters sort
		// with the non-letter rows.
		return c >= 'a' && c <= 'z';
	}
}
