/*
 * Converts names to pinyin so that rows of the IR code library can be sorted, grouped and searched
 * by letter, with pinyin4j looking up one character at a time.
 */
package com.galvonex.smarthouse.ljq.ir.function;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PingYinUtil {

	/**
	 * Spells the Chinese characters of a name in pinyin, lower case and without tones (the first
	 * reading of a character with several); every other character is kept as it is. For example
	 * "长虹(Changhong)" gives "zhanghong(Changhong)" or "changhong(Changhong)", depending on the
	 * reading pinyin4j lists first.
	 *
	 * @param inputString the name
	 * @return its pinyin, "" for null
	 */
	public static String getPingYin(String inputString) {
		if (inputString == null) {
			return "";
		}
		// A new format is built on every call: lower case, no tone marks, and ü written as v.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		StringBuilder output = new StringBuilder();
		for (char c : inputString.trim().toCharArray()) {
			// Only characters in the CJK range of this pattern are looked up; letters, digits and
			// signs go straight to the output.
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
				try {
					String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
					// When pinyin4j has no reading, or throws, control falls through and the
					// character is kept as it was.
					if (readings != null && readings.length > 0) {
						output.append(readings[0]);
						// Skips the append below, so a converted character is not also added in
						// its original form.
						continue;
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			output.append(c);
		}
		return output.toString();
	}
}
