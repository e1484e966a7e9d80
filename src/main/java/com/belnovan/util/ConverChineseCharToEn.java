package com.belnovan.util;

import java.util.List;

/**
 * Initials, capitalised pinyin and keypad digits of names, on the pinyin of PinyinUtils.
 */
public class ConverChineseCharToEn {

	/** Letters in the order of the phone keypad, and the digit of each. */
	private static final String KEYPAD_LETTERS = "abcdefghijklmnopqrstuvwxyz";
	private static final String KEYPAD_DIGITS = "22233344455566677778889999";

	/**
	 * The first pinyin letter of each Chinese character, other characters as they are, all in
	 * upper case: "张三" gives "ZS".
	 */
	public static String converterToAllFirstSpellsUppercase(String chines) {
		StringBuilder initials = new StringBuilder();
		if (chines != null) {
			for (char c : chines.toCharArray()) {
				initials.append(conversionHeadUppercase(c));
			}
		}
		return initials.toString();
	}

	/**
	 * The full pinyin with each character's syllable capitalised, other characters as they are:
	 * "张三" gives "ZhangSan".
	 */
	public static String converterToPingYingHeadUppercase(String chines) {
		StringBuilder pinyin = new StringBuilder();
		if (chines != null) {
			for (char c : chines.toCharArray()) {
				List<String> readings = PinyinUtils.getPinyins(c);
				if (readings.isEmpty()) {
					pinyin.append(c);
				} else {
					String reading = readings.get(0);
					pinyin.append(Character.toUpperCase(reading.charAt(0))).append(reading.substring(1));
				}
			}
		}
		return pinyin.toString();
	}

	/**
	 * The upper-case first pinyin letter of a Chinese character; any other character upper-cased.
	 */
	public static char conversionHeadUppercase(char c) {
		List<String> readings = PinyinUtils.getPinyins(c);
		return Character.toUpperCase(readings.isEmpty() ? c : readings.get(0).charAt(0));
	}

	/**
	 * Letters of either case become the digits of the phone keypad (abc 2 … wxyz 9); every other
	 * character stays, so the result is as long as the input.
	 */
	public static String converEnToNumber(String input) {
		StringBuilder digits = new StringBuilder();
		if (input != null) {
			for (char c : input.toCharArray()) {
				int letter = KEYPAD_LETTERS.indexOf(Character.toLowerCase(c));
				digits.append(letter < 0 ? c : KEYPAD_DIGITS.charAt(letter));
			}
		}
		return digits.toString();
	}
}
