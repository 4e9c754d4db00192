/*
 * Converts Chinese characters to toneless lowercase pinyin, one character at a time, through
 * pinyin4j.
 */
package com.cylalix.phtour.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class HzToPy {

	/**
	 * 汉字转成小写全拼（无声调），其他字符不变，如 "哈尔滨" 得 "haerbin"。
	 * 多音字取第一个读音；首字为"长""重"时按 chang、chong 读（城市名）。
	 */
	public static String cn2py(String hz) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V, ü is written as v, so 绿 comes out as "lv" rather than with a special
		// character.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder py = new StringBuilder();
		// A null argument fails here with a NullPointerException; an empty string returns "".
		char[] chars = hz.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			String[] s = null;
			try {
				// pinyin4j returns null for characters that have no reading, such as Latin letters
				// or digits; the fallback below copies those through unchanged.
				s = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// The first-character overrides apply only at index 0, so 长 later in a word still uses
			// pinyin4j's first reading.
			if (i == 0 && chars[i] == '长') {
				py.append("chang");
			} else if (i == 0 && chars[i] == '重') {
				py.append("chong");
			} else {
				py.append(s == null || s.length == 0 ? String.valueOf(chars[i]) : s[0]);
			}
		}
		return py.toString();
	}
}
