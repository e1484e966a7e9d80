package com.tellenor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of a name for pinyin search: a Chinese character with its readings (full pinyin,
 * lower case), or a run of other characters standing for itself. startPosition is where the
 * piece starts in the name.
 */
public class PinyinUnit {
	private boolean mPinyin;
	private int mStartPosition;
	private String mOriginal;
	private List<String> mReadings;

	public PinyinUnit(boolean pinyin, int startPosition, String original, List<String> readings) {
		mPinyin = pinyin;
		mStartPosition = startPosition;
		mOriginal = original;
		mReadings = readings == null ? new ArrayList<String>() : readings;
	}

	public boolean isPinyin() {
		return mPinyin;
	}

	public int getStartPosition() {
		return mStartPosition;
	}

	public String getOriginal() {
		return mOriginal;
	}

	/** For a run of other characters, its text is its only reading. */
	public List<String> getReadings() {
		return mReadings;
	}
}
