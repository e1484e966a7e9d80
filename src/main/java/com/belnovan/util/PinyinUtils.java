package com.belnovan.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin of Chinese text on pinyin4j: lower case, without tones, "ü" written as "v". Also the
 * backend of ConverChineseCharToEn and of the contact search's pinyin units.
 */
public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The readings of one character, each once, in pinyin4j's order; empty for a character that
	 * is not Chinese.
	 */
	public static List<String> getPinyins(char c) {
		List<String> readings = new ArrayList<String>();
		String[] all = null;
		try {
			all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		if (all != null) {
			for (String reading : all) {
				if (!reading.isEmpty() && !readings.contains(reading)) {
					readings.add(reading);
				}
			}
		}
		return readings;
	}

	/**
	 * The full pinyin of name: each Chinese character by its first reading, every other character
	 * as it is; "" for null.
	 */
	public static String getPingYin(String name) {
		StringBuilder pinyin = new StringBuilder();
		if (name != null) {
			for (char c : name.toCharArray()) {
				List<String> readings = getPinyins(c);
				pinyin.append(readings.isEmpty() ? String.valueOf(c) : readings.get(0));
			}
		}
		return pinyin.toString();
	}
}
