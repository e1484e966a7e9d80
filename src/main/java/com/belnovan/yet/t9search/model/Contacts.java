/*
 * Holds one list entry: its name, numbers, list flags, the result of the last search, call-log
 * fields and a link to the next entry of the same contact. A search fills the type, match start,
 * length and keywords, and mSearchComparator then orders hits by those fields and by the pinyin of
 * the name. getNamePinyinUnits builds the pinyin units on first use and caches them; setName drops
 * the cache so the next call rebuilds it from the new name. The keywords buffer is edited in place
 * or swapped for a caller's buffer.
 */
package com.belnovan.yet.t9search.model;

import com.belnovan.bean.Selfbean;
import com.belnovan.util.PinyinUtils;
import com.tellenor.model.PinyinUnit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One entry of a contact, search or call-log list: a name with one number, the search state of
 * the last query, and the call-log fields. Entries of a contact with several numbers are chained
 * through getNextContacts.
 */
public class Contacts {

	public enum SearchByType {
		SearchByNull, SearchByName, SearchByPhoneNumber
	}

	/**
	 * Name hits before number hits, earlier matches first, then by the pinyin of the name.
	 */
	public static Comparator<Contacts> mSearchComparator = new Comparator<Contacts>() {
		@Override
		public int compare(Contacts lhs, Contacts rhs) {
			// The enum ordinal decides the order, so SearchByName (1) sorts before
			// SearchByPhoneNumber (2); reordering the constants changes the sort.
			int byType = typeOrder(lhs) - typeOrder(rhs);
			if (byType != 0) {
				return byType;
			}
			// An entry with no match keeps -1 and so sorts before matched entries of the same
			// type; for starts 0 and 2 this gives -2, so lhs comes first.
			if (lhs.mMatchStartIndex != rhs.mMatchStartIndex) {
				return lhs.mMatchStartIndex - rhs.mMatchStartIndex;
			}
			// Ties fall to a plain String.compareTo of the two pinyin strings, so the order is by
			// character code.
			return PinyinUtils.getPingYin(lhs.getName()).compareTo(PinyinUtils.getPingYin(rhs.getName()));
		}

		private int typeOrder(Contacts contacts) {
			// A null type ranks 0, the same as SearchByNull.
			return contacts.getSearchByType() == null ? 0 : contacts.getSearchByType().ordinal();
		}
	};

	private String mId;
	private String mName;
	private String mPhoneNumber;
	private String mTelephoneNumber;
	private String mSipaccount = "";
	private Selfbean mSelfbean = new Selfbean();
	private boolean mClick;
	private boolean mSelect;
	private boolean mMute;
	private boolean mTitleVisible;
	private String mTitleText;
	private int mStatus;
	private int mContactType;
	private SearchByType mSearchByType;
	private int mMatchPhoneType;
	/**
	 * setMatchKeywords(StringBuffer) and setmMatchKeywords can make this buffer one shared with
	 * the caller, and the String overload then writes into that shared buffer.
	 */
	private StringBuffer mMatchKeywords = new StringBuffer();
	/**
	 * -1 marks that no match start has been set.
	 */
	private int mMatchStartIndex = -1;
	private int mMatchLength;
	private String mBeginTime = "";
	private String mCallDuration;
	private int mCallType;
	private String mSortLetters;
	/**
	 * Links further entries of the same contact; the chain must end in null, or
	 * getMultipleNumbersContactsCount never returns.
	 */
	private Contacts mNextContacts;
	private boolean mFirstMultipleContacts;
	private boolean mHideMultipleContacts;
	private boolean mBelongMultipleContactsPhone;
	private List<PinyinUnit> mNamePinyinUnits;

	/** The number of entries chained after first. */
	public static int getMultipleNumbersContactsCount(Contacts first) {
		// The first entry is not counted: first → a → b → null gives 2, and a null first gives 0.
		int count = 0;
		for (Contacts next = first == null ? null : first.getNextContacts(); next != null; next = next
				.getNextContacts()) {
			count++;
		}
		return count;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
		// Clears the cache so the units are rebuilt from the new name.
		mNamePinyinUnits = null;
	}

	/**
	 * The name in pinyin units, built from the name on first use: one unit per Chinese character,
	 * one per run of other characters; spaces separate runs. Empty for no name.
	 */
	public List<PinyinUnit> getNamePinyinUnits() {
		if (mNamePinyinUnits == null) {
			List<PinyinUnit> units = new ArrayList<PinyinUnit>();
			String name = mName == null ? "" : mName;
			int runStart = -1;
			// Runs one step past the last character, with no readings there, so a run still open
			// at the end is closed.
			for (int i = 0; i <= name.length(); i++) {
				List<String> readings = i < name.length() ? PinyinUtils.getPinyins(name.charAt(i))
						: new ArrayList<String>();
				// A character is part of a run only if it has no readings and is not whitespace;
				// whitespace ends a run and is not kept in any unit.
				boolean other = i < name.length() && readings.isEmpty()
						&& !Character.isWhitespace(name.charAt(i));
				// The open run ends at a character with readings, at whitespace or at the end
				// step. For "ab c", where getPinyins gives no readings for these letters, run "ab"
				// at 0 closes at the space and run "c" at 3 closes at the end step.
				if (!other && runStart >= 0) {
					List<String> text = new ArrayList<String>();
					// The run's own text is its only reading.
					text.add(name.substring(runStart, i));
					units.add(new PinyinUnit(false, runStart, name.substring(runStart, i), text));
					runStart = -1;
				}
				if (other && runStart < 0) {
					runStart = i;
				}
				if (!readings.isEmpty()) {
					// The run is closed before this unit is added, so units stay in name order,
					// each with its start index in the name.
					units.add(new PinyinUnit(true, i, name.substring(i, i + 1), readings));
				}
			}
			mNamePinyinUnits = units;
		}
		return mNamePinyinUnits;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	public String getTelephoneNumber() {
		return mTelephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		mTelephoneNumber = telephoneNumber;
	}

	public String getSipaccount() {
		return mSipaccount;
	}

	public void setSipaccount(String sipaccount) {
		mSipaccount = sipaccount;
	}

	public Selfbean getSelfbean() {
		return mSelfbean;
	}

	public void setSelfbean(Selfbean selfbean) {
		mSelfbean = selfbean;
	}

	public boolean isClick() {
		return mClick;
	}

	public void setClick(boolean click) {
		mClick = click;
	}

	public boolean isSelect() {
		return mSelect;
	}

	public void setSelect(boolean select) {
		mSelect = select;
	}

	public boolean isMute() {
		return mMute;
	}

	public void setMute(boolean mute) {
		mMute = mute;
	}

	public boolean isTitleVisible() {
		return mTitleVisible;
	}

	public void setTitleVisible(boolean titleVisible) {
		mTitleVisible = titleVisible;
	}

	public String getTitleText() {
		return mTitleText;
	}

	public void setTitleText(String titleText) {
		mTitleText = titleText;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getContactType() {
		return mContactType;
	}

	public void setContactType(int contactType) {
		mContactType = contactType;
	}

	public SearchByType getSearchByType() {
		return mSearchByType;
	}

	public void setSearchByType(SearchByType searchByType) {
		mSearchByType = searchByType;
	}

	/** MatchPhoneType: PHONE_MATCH (0) or SIPACCOUNT_MATCH (1). */
	public int getMatchPhoneType() {
		return mMatchPhoneType;
	}

	public void setMatchPhoneType(int matchPhoneType) {
		mMatchPhoneType = matchPhoneType;
	}

	public StringBuffer getMatchKeywords() {
		return mMatchKeywords;
	}

	/** Replaces the text of the keywords buffer. */
	public void setMatchKeywords(String matchKeywords) {
		// Edits the current buffer in place, so anyone holding the same buffer sees the new text.
		mMatchKeywords.delete(0, mMatchKeywords.length());
		mMatchKeywords.append(matchKeywords);
	}

	/**
	 * Swaps in the caller's buffer itself, so later in-place edits land in that buffer.
	 */
	public void setMatchKeywords(StringBuffer matchKeywords) {
		mMatchKeywords = matchKeywords;
	}

	/**
	 * Reads the same field as getMatchKeywords.
	 */
	public StringBuffer getmMatchKeywords() {
		return mMatchKeywords;
	}

	public void setmMatchKeywords(StringBuffer matchKeywords) {
		mMatchKeywords = matchKeywords;
	}

	public void clearMatchKeywords() {
		mMatchKeywords.delete(0, mMatchKeywords.length());
	}

	public void setMatchStartIndex(int matchStartIndex) {
		mMatchStartIndex = matchStartIndex;
	}

	public void setMatchLength(int matchLength) {
		mMatchLength = matchLength;
	}

	public String getBeginTime() {
		return mBeginTime;
	}

	public void setBeginTime(String beginTime) {
		mBeginTime = beginTime;
	}

	public String getCallDuration() {
		return mCallDuration;
	}

	public void setCallDuration(String callDuration) {
		mCallDuration = callDuration;
	}

	public int getCallType() {
		return mCallType;
	}

	public void setCallType(int callType) {
		mCallType = callType;
	}

	public String getSortLetters() {
		return mSortLetters;
	}

	public void setSortLetters(String sortLetters) {
		mSortLetters = sortLetters;
	}

	public Contacts getNextContacts() {
		return mNextContacts;
	}

	public boolean isFirstMultipleContacts() {
		return mFirstMultipleContacts;
	}

	public boolean isHideMultipleContacts() {
		return mHideMultipleContacts;
	}

	public boolean isBelongMultipleContactsPhone() {
		return mBelongMultipleContactsPhone;
	}
}
