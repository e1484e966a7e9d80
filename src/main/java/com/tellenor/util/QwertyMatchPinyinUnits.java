package com.tellenor.util;

import com.tellenor.model.PinyinUnit;

import java.util.List;

/**
 * Matches typed text against the pinyin units of a name.
 */
public class QwertyMatchPinyinUnits {

	/**
	 * True if search, ignoring case, can be read from some unit onwards, unit by unit: for a
	 * Chinese character a prefix of one of its readings (its initial at least), for a run of other
	 * characters a prefix of its text, which must be taken whole before the next unit. On a match
	 * the matched part of baseName is appended to matchedOut ("张三" for "zs" or "zhangs").
	 */
	public static boolean matchPinyinUnits(List<PinyinUnit> pinyinUnits, String baseName,
			String search, StringBuffer matchedOut) {
		if (baseName == null || pinyinUnits == null || search == null || search.isEmpty()) {
			return false;
		}
		String lowerSearch = search.toLowerCase();
		for (int i = 0; i < pinyinUnits.size(); i++) {
			int end = matchFrom(pinyinUnits, i, lowerSearch, 0);
			if (end >= 0) {
				if (matchedOut != null) {
					matchedOut.append(baseName.substring(pinyinUnits.get(i).getStartPosition(), end));
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches search from searchIndex on against the units from unitIndex on; gives the end
	 * position in the name of the matched part, or -1.
	 */
	private static int matchFrom(List<PinyinUnit> pinyinUnits, int unitIndex, String search,
			int searchIndex) {
		if (unitIndex >= pinyinUnits.size()) {
			return -1;
		}
		PinyinUnit unit = pinyinUnits.get(unitIndex);
		String rest = search.substring(searchIndex);
		for (String reading : unit.getReadings()) {
			String lowerReading = reading.toLowerCase();
			int length = commonPrefixLength(lowerReading, rest);
			if (length == 0) {
				continue;
			}
			if (length == rest.length()) {
				// the search ends in this unit: a character is matched whole, other text up to
				// the last matched character
				return unit.getStartPosition() + (unit.isPinyin() ? unit.getOriginal().length() : length);
			}
			// A Chinese character may go on to the next unit after any prefix of its reading,
			// other text only after all of it.
			int firstLength = unit.isPinyin() ? 1 : lowerReading.length();
			for (int taken = length; taken >= firstLength; taken--) {
				int end = matchFrom(pinyinUnits, unitIndex + 1, search, searchIndex + taken);
				if (end >= 0) {
					return end;
				}
			}
		}
		return -1;
	}

	private static int commonPrefixLength(String first, String second) {
		int length = 0;
		while (length < first.length() && length < second.length()
				&& first.charAt(length) == second.charAt(length)) {
			length++;
		}
		return length;
	}
}
