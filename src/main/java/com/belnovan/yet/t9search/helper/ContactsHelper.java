/*
 * Loads a contact list on a background task and filters it into a search list, either from typed
 * letters and digits or from dial-pad digits. startLoadContacts runs loadContacts off the main
 * thread, then parseContacts replaces mBaseContacts on the main thread and calls the
 * OnContactsLoad listener. Both search methods start a load when the base list is empty, but they
 * search the current list at once, so that call's results come only from what is already loaded.
 * The searches write match fields on the shared Contacts objects and rebuild mSearchContacts.
 * ContactsHelper2 swaps in its own loadContacts and addGroupTitles.
 */
package com.belnovan.yet.t9search.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tellenor.model.PinyinUnit;
import com.tellenor.util.QwertyMatchPinyinUnits;
import com.belnovan.bean.ContactBase;
import com.belnovan.bean.ContactBean;
import com.belnovan.bean.MatchPhoneType;
import com.belnovan.bean.Selfbean;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.uas.R;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.ConverChineseCharToEn;
import com.belnovan.util.SystemUtils;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds a contact list loaded by loadContacts() and filters it against typed queries, keeping the
 * results in mSearchContacts. One shared instance is reached through getInstance(). This one
 * holds the company and phone-book contacts for the dial pad and the search dialog;
 * ContactsHelper2 holds the selection dialog's list.
 */
public class ContactsHelper {
	private static final String TAG = "ContactsHelper";
	/**
	 * Created on the first getInstance call. After destroy clears it, the next call builds a new
	 * helper with empty lists.
	 */
	private static ContactsHelper mInstance = null;
	private Context mContext;
	private List<Contacts> mBaseContacts = null;
	private List<Contacts> mSearchContacts = null;
	/**
	 * Holds the first query that returned nothing. While it is set, any query containing it
	 * returns early. For example, if "zh" finds nothing, "zhx" is skipped, while "z" clears it and
	 * searches again.
	 */
	private StringBuffer mFirstNoSearchResultInput = null;

	private AsyncTask<Object, Object, List<Contacts>> mLoadTask = null;

	private OnContactsLoad mOnContactsLoad = null;
	/**
	 * Set to true by initContactsHelper and to false when each load task finishes.
	 */
	private boolean mContactsChanged = true;

	/**
	 * Only created, cleared or replaced here; callers fill it through setSelectedContacts.
	 */
	private HashMap<String, Contacts> mSelectedContactsHashMap = null;
	/**
	 * The contact last made for a numeric query with no match. Once it exists, later numeric
	 * searches with results remove entries whose number equals oldSearch.
	 */
	private Contacts placeholderContact = null;
	/**
	 * Trimmed previous query, set by callers before searching. While it is null, the placeholder
	 * removal below matches nothing.
	 */
	private String oldSearch;

	protected ContactsHelper() {
		initContactsHelper();
	}

	public static ContactsHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ContactsHelper();
		}
		return mInstance;
	}

	/**
	 * Drops only the static reference. An object already held by a caller keeps its lists and
	 * stays usable.
	 */
	public void destroy() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	public List<Contacts> getmBaseContacts() {
		return mBaseContacts;
	}

	public void setmBaseContacts(List<Contacts> mBaseContacts) {
		this.mBaseContacts = mBaseContacts;
	}

	public List<Contacts> getBaseContacts() {
		return mBaseContacts;
	}

	public List<Contacts> getSearchContacts() {
		return mSearchContacts;
	}

	/**
	 * Compares only the first character of the names, so it returns the first result sharing that
	 * initial, not the contact itself. For example, "Anna" in [Bob, Alan, Anna] gives 1. It
	 * returns -1 for null or when no name shares the initial.
	 */
	public int getSearchContactsIndex(Contacts curContacts) {
		if (null == curContacts) {
			return -1;
		}
		int contactsCount = mSearchContacts.size();
		int index = -1;
		for (int i = 0; i < contactsCount; i++) {
			if (curContacts.getName().charAt(0) == mSearchContacts.get(i)
					.getName().charAt(0)) {
				index = i;
				break;
			}

		}

		return index;

	}

	public OnContactsLoad getOnContactsLoad() {
		return mOnContactsLoad;
	}

	public void setOnContactsLoad(OnContactsLoad onContactsLoad) {
		mOnContactsLoad = onContactsLoad;
	}

	private boolean isContactsChanged() {
		return mContactsChanged;
	}

	private void setContactsChanged(boolean contactsChanged) {
		mContactsChanged = contactsChanged;
	}

	public HashMap<String, Contacts> getSelectedContacts() {
		return mSelectedContactsHashMap;
	}

	public void setSelectedContacts(HashMap<String, Contacts> selectedContacts) {
		mSelectedContactsHashMap = selectedContacts;
	}

	/**
	 * Returns at once, and true on every call. The loaded list reaches mBaseContacts later, in
	 * onPostExecute.
	 */
	public boolean startLoadContacts() {

		mLoadTask = new AsyncTask<Object, Object, List<Contacts>>() {

			@Override
			protected List<Contacts> doInBackground(Object... params) {
				return loadContacts();
			}

			@Override
			protected void onPostExecute(List<Contacts> result) {
				// onPostExecute runs on the main thread, so mBaseContacts is replaced there rather
				// than on the worker thread.
				parseContacts(result);
				super.onPostExecute(result);
				setContactsChanged(false);
				mLoadTask = null;
			}

		}.execute();
		return true;
	}

	/**
	 * Runs on the load task's thread: the company contacts (conference list and org people), then
	 * the phone book. Each gets a Selfbean with its name and number, and with the number as SIP
	 * account when it is one of the company's SIP numbers.
	 */
	protected List<Contacts> loadContacts() {
		List<Contacts> contacts = SystemUtils.getCompanyContacts();
		for (ContactBean contactBean : new ContactBase(mContext).getAllcontact()) {
			Contacts phoneContacts = new Contacts();
			phoneContacts.setId(String.valueOf(contactBean.getContactID()));
			phoneContacts.setName(contactBean.getContactName());
			phoneContacts.setPhoneNumber(contactBean.getNumber());
			contacts.add(phoneContacts);
		}
		// A number counts as a SIP account only by exact string membership in this set.
		Set<String> allSip = SystemUtils.getAllSip();
		for (Contacts loaded : contacts) {
			Selfbean selfbean = loaded.getSelfbean();
			selfbean.setName(loaded.getName());
			selfbean.setPhone(loaded.getPhoneNumber());
			if (allSip.contains(loaded.getPhoneNumber())) {
				selfbean.setSipaccount(loaded.getPhoneNumber());
			}
		}
		return contacts;
	}

	/**
	 * Called from the constructor, when every field is still null, so each branch below creates a
	 * new object. The clearing branches matter only if it runs again.
	 */
	private void initContactsHelper() {
		mContext = BelnovanApplication.getContext();
		setContactsChanged(true);

		if (mBaseContacts == null) {
			mBaseContacts = new ArrayList<Contacts>();
		} else {
			mBaseContacts.clear();
		}

		if (mSearchContacts == null) {
			mSearchContacts = new ArrayList<Contacts>();
		} else {
			mSearchContacts.clear();
		}

		if (mFirstNoSearchResultInput == null) {
			mFirstNoSearchResultInput = new StringBuffer();
		} else {
			mFirstNoSearchResultInput.delete(0,
					mFirstNoSearchResultInput.length());
		}

		if (mSelectedContactsHashMap == null) {
			mSelectedContactsHashMap = new HashMap<String, Contacts>();
		} else {
			mSelectedContactsHashMap.clear();
		}

	}

	/**
	 * True only while the load task is in the RUNNING state.
	 */
	private boolean isSearching() {
		if (mLoadTask != null
				&& mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return true;
		}
		return false;
	}

	/**
	 * Drops duplicates through List.contains, which uses Contacts.equals. The first occurrence is
	 * kept and the original order is preserved.
	 */
	private void parseContacts(List<Contacts> mLocalContacts) {
		if (0 < mBaseContacts.size()) {
			mBaseContacts.clear();
		}

		for (Contacts contacts : mLocalContacts) {

			if (!mBaseContacts.contains(contacts)) {
				Log.e("",
						"mBaseContacts.contains=" + contacts.getPhoneNumber());
				mBaseContacts.add(contacts);
			}
		}

		if (null != mOnContactsLoad) {
			mOnContactsLoad.onContactsLoadSuccess();
		}
	}

	public interface OnContactsLoad {

		void onContactsLoadSuccess();

		void onContactsLoadFailed();

	}

	public interface OnContactsChanged {

		/**
		 * mBaseContacts发生变化
		 */
		void onContactsChanged();

	}

	public void setOldSearch(String oldSearch) {
		// Trims the query before storing it, so the caller must pass a non-null string.
		this.oldSearch = oldSearch.trim();
	}

	/**
	 * A null query lists every contact with its match state reset. Otherwise each contact is
	 * matched by name through pinyin, then by number or plain name. An unmatched number may add a
	 * placeholder. The results are sorted and, when isSplit is set, grouped.
	 */
	public void parseQwertyInputSearchContacts(String search, boolean isSplit) {
		if (mBaseContacts == null || 0 >= mBaseContacts.size()) {

			startLoadContacts();

		}

		if (null == search) {
			if (mSearchContacts != null) {
				mSearchContacts.clear();
			} else {
				mSearchContacts = new ArrayList<Contacts>();
			}

			int contactsCount = mBaseContacts.size();

			for (int i = 0; i < contactsCount; i++) {
				Contacts currentContacts = mBaseContacts.get(i);

				// Walks each contact's chain through getNextContacts, so linked entries are reset
				// along with the head.
				while (currentContacts != null) {
					currentContacts
							.setSearchByType(Contacts.SearchByType.SearchByNull);

					if (null == currentContacts.getmMatchKeywords()) {
						currentContacts.setmMatchKeywords(new StringBuffer());
					}
					currentContacts.clearMatchKeywords();
					currentContacts.setMatchStartIndex(-1);
					currentContacts.setMatchLength(0);

					// The first entry of a chain is always listed; any other entry is listed only
					// when it is not hidden.
					if (true == currentContacts.isFirstMultipleContacts()) {
						mSearchContacts.add(currentContacts);
					} else if (!currentContacts.isHideMultipleContacts()) {
						mSearchContacts.add(currentContacts);
					}

					currentContacts = currentContacts.getNextContacts();
				}
			}

			// Clearing the memo here makes the next non-null query search again.
			mFirstNoSearchResultInput.delete(0,
					mFirstNoSearchResultInput.length());

			Log.i(TAG, "null==search,mFirstNoSearchResultInput.length()="
					+ mFirstNoSearchResultInput.length());

		} else {

			// An early return leaves mSearchContacts exactly as the previous call left it.
			if (mFirstNoSearchResultInput.length() > 0) {
				if (search.contains(mFirstNoSearchResultInput.toString())) {
					Log.i(TAG,
							"no need  to search,null!=search,mFirstNoSearchResultInput.length()="
									+ mFirstNoSearchResultInput.length()
									+ "["
									+ mFirstNoSearchResultInput.toString()
									+ "];searchlen="
									+ search.length()
									+ "["
									+ search
									+ "]");
					return;
				} else {
					Log.i(TAG,
							"delete  mFirstNoSearchResultInput, null!=search,mFirstNoSearchResultInput.length()="
									+ mFirstNoSearchResultInput.length()
									+ "["
									+ mFirstNoSearchResultInput.toString()
									+ "];searchlen="
									+ search.length()
									+ "["
									+ search
									+ "]");
					mFirstNoSearchResultInput.delete(0,
							mFirstNoSearchResultInput.length());
				}
			}

			if (mSearchContacts != null) {
				mSearchContacts.clear();
			} else {
				mSearchContacts = new ArrayList<Contacts>();
			}

			int contactsCount = mBaseContacts.size();

			for (int i = 0; i < contactsCount; i++) {
				List<PinyinUnit> names = mBaseContacts.get(i)
						.getNamePinyinUnits();
				StringBuffer chineseKeyWord = new StringBuffer();
				String chinesename = mBaseContacts.get(i).getName();
				// On a match, chineseKeyWord is filled with the matched part of the name, which is
				// used for highlighting.
				boolean bNameMatch = QwertyMatchPinyinUnits.matchPinyinUnits(
						names, chinesename, search, chineseKeyWord);
				if (true == bNameMatch) {
					Contacts currentContacts = mBaseContacts.get(i);
					Contacts tempContacts = currentContacts;
					while (currentContacts != null) {
						currentContacts
								.setSearchByType(Contacts.SearchByType.SearchByName);
						currentContacts.setMatchKeywords(chineseKeyWord
								.toString());
						// The start index and length come from the chain head, tempContacts, so
						// every entry in the chain shares the head's highlight. indexOf gives -1
						// if the keyword is not in the name.
						currentContacts.setMatchStartIndex(tempContacts
								.getName().indexOf(
										tempContacts.getMatchKeywords()
												.toString()));
						currentContacts.setMatchLength(tempContacts
								.getMatchKeywords().length());
						// A number shorter than 7 characters becomes the SIP account. For example,
						// "8001" does, and "13800000000" does not.
						if (currentContacts.getPhoneNumber().length() < 7) {
							currentContacts.setSipaccount(currentContacts
									.getPhoneNumber());
						}
						currentContacts.setTelephoneNumber(currentContacts
								.getPhoneNumber());
						currentContacts.setSelfbean(currentContacts
								.getSelfbean());
						currentContacts.setClick(currentContacts.isClick());
						currentContacts.setSelect(currentContacts.isSelect());
						mSearchContacts.add(currentContacts);
						currentContacts = currentContacts.getNextContacts();
					}

					chineseKeyWord.delete(0, chineseKeyWord.length());
				} else {
					Contacts currentContacts = mBaseContacts.get(i);
					while (currentContacts != null) {
						// Double.parseDouble decides whether the query counts as numeric. "123"
						// and "1e5" parse, while "12a" throws and falls to the name test in the
						// catch block.
						try {
							// A numeric query matches phone and SIP account; otherwise the name
							Double.parseDouble(search);
							if (currentContacts.getSelfbean().getPhone()
									.contains(search)
									|| currentContacts.getSelfbean()
											.getSipaccount().contains(search)) {
								currentContacts
										.setSearchByType(Contacts.SearchByType.SearchByPhoneNumber);
								if (currentContacts.getMatchKeywords() == null) {
									currentContacts
											.setMatchKeywords(new StringBuffer());
								} else {
									currentContacts.setMatchKeywords(search);
								}
								currentContacts.setMatchStartIndex(currentContacts
										.getSelfbean().getPhone().indexOf(
												search));
								currentContacts.setMatchLength(search.length());
								if (currentContacts.getSelfbean().getPhone()
										.length() < 7) {
									currentContacts.setSipaccount(currentContacts
											.getSelfbean().getPhone());
								}
								currentContacts.setTelephoneNumber(currentContacts
										.getSelfbean().getPhone());
								currentContacts.setSelfbean(currentContacts
										.getSelfbean());
								currentContacts.setClick(currentContacts
										.isClick());
								currentContacts.setSelect(currentContacts
										.isSelect());

								mSearchContacts.add(currentContacts);
							}
						} catch (Exception e) {

							if (currentContacts.getSelfbean().getName()
									.contains(search)) {
								currentContacts
										.setSearchByType(Contacts.SearchByType.SearchByName);
								if (null == currentContacts.getMatchKeywords()) {
									currentContacts
											.setMatchKeywords(new StringBuffer());
								} else {
									currentContacts.setMatchKeywords(search);
								}
								currentContacts.setMatchStartIndex(currentContacts
										.getSelfbean().getName().indexOf(search));
								currentContacts.setMatchLength(search.length());
								if (currentContacts.getSelfbean().getPhone()
										.length() < 7) {
									currentContacts.setSipaccount(currentContacts
											.getSelfbean().getPhone());
								}
								currentContacts.setTelephoneNumber(currentContacts
										.getSelfbean().getPhone());
								currentContacts.setSelfbean(currentContacts
										.getSelfbean());
								currentContacts.setClick(currentContacts
										.isClick());
								currentContacts.setSelect(currentContacts
										.isSelect());

								mSearchContacts.add(currentContacts);
							}
						}

						currentContacts = currentContacts.getNextContacts();
					}
				}
			}
			// A numeric query without matches is offered as a new entry
			String stringSearch = search.trim();
			try {
				Double.parseDouble(stringSearch);
				// The placeholder goes into both lists, so later searches treat it like a loaded
				// contact. For example, typing "555" with no match adds a contact named "555".
				if (mSearchContacts.size() == 0) {
					this.placeholderContact = new Contacts();
					Selfbean selfbean = new Selfbean();
					selfbean.setName(stringSearch);
					selfbean.setPhone(stringSearch);
					this.placeholderContact.setName(stringSearch);
					this.placeholderContact.setPhoneNumber(stringSearch);
					// The rows' detail and call read the telephone number.
					this.placeholderContact.setTelephoneNumber(stringSearch);
					this.placeholderContact.setClick(true);
					this.placeholderContact.setSelect(false);
					this.placeholderContact.setSelfbean(selfbean);
					this.placeholderContact
							.setMatchKeywords(new StringBuffer());
					mSearchContacts.add(this.placeholderContact);
					mBaseContacts.add(this.placeholderContact);
				} else {
					// Entries that are selected are kept. Only entries whose trimmed phone equals
					// oldSearch are removed.
					if (placeholderContact != null) {
						for (int i = 0; i < mBaseContacts.size(); i++) {
							if (mBaseContacts.get(i).getSelfbean()
									.getPhone().trim().equals(oldSearch)
									&& !mBaseContacts.get(i).isSelect()) {
								mBaseContacts.remove(i);
							}
						}

						for (int i = 0; i < mSearchContacts.size(); i++) {
							if (mSearchContacts.get(i).getSelfbean()
									.getPhone().trim().equals(oldSearch)
									&& !mSearchContacts.get(i).isSelect()) {
								mSearchContacts.remove(i);
							}
						}
					}
				}
			} catch (Exception e) {
			}
			// Records the query only when no memo is held yet, so the shortest failing query stays
			// in place.
			if (mSearchContacts.size() <= 0) {
				if (mFirstNoSearchResultInput.length() <= 0) {
					mFirstNoSearchResultInput.append(search);
					Log.i(TAG,
							"no search result,null!=search,mFirstNoSearchResultInput.length()="
									+ mFirstNoSearchResultInput.length()
									+ "["
									+ mFirstNoSearchResultInput.toString()
									+ "];searchlen="
									+ search.length()
									+ "["
									+ search
									+ "]");
				}
			} else {
				// Sorting happens before splitting, so each group keeps the comparator's order.
				Collections.sort(mSearchContacts, Contacts.mSearchComparator);
				if (isSplit) {

					List<Contacts> compList = new ArrayList<Contacts>();
					List<Contacts> phoneList = new ArrayList<Contacts>();
					for (Contacts tempCont : mSearchContacts) {
						// Entries with an empty SIP account form the phone group. The entries with
						// an account are listed first, and each group gets its title from
						// addGroupTitles.
						if (BaseUntil
								.stringNoNull(
										tempCont.getSelfbean().getSipaccount())
								.equals("")) {
							phoneList.add(tempCont);
						} else {
							compList.add(tempCont);
						}
					}
					addGroupTitles(compList, phoneList);
					compList.addAll(phoneList);
					// Replaces the list object itself, so a list fetched earlier through
					// getSearchContacts no longer changes with the results.
					mSearchContacts = compList;
				}
			}
		}
	}

	/**
	 * Puts a separate title row (titleVisible, with its title text) before each non-empty group
	 * of a split search.
	 */
	protected void addGroupTitles(List<Contacts> compList, List<Contacts> phoneList) {
		if (compList.size() > 0) {
			compList.add(0, titleContacts(R.string.organization_contact));
		}
		if (phoneList.size() > 0) {
			phoneList.add(0, titleContacts(R.string.phone_contact_string));
		}
	}

	/**
	 * A title row is a new Contacts with only its title fields set.
	 */
	private Contacts titleContacts(int titleId) {
		Contacts title = new Contacts();
		title.setTitleVisible(true);
		title.setTitleText(mContext.getString(titleId));
		return title;
	}

	/**
	 * Dial-pad search. A contact matches when digits are the keypad digits of its name read as in
	 * QwertyMatchPinyinUnits (initials or full pinyin), or when its number contains digits. A
	 * contact whose number is its SIP account gets MatchPhoneType.SIPACCOUNT_MATCH and that
	 * account to dial, any other MatchPhoneType.PHONE_MATCH; telephoneNumber is its number.
	 */
	public void parseT9InputSearchContacts(String digits) {
		// The load is asynchronous, so a first call on an empty list gives an empty result.
		if (mBaseContacts == null || 0 >= mBaseContacts.size()) {
			startLoadContacts();
		}
		// Cleared before the digit check, so an empty or null query leaves no results, unlike the
		// QWERTY search, which lists everyone for null.
		mSearchContacts.clear();
		if (null == digits || digits.length() == 0) {
			return;
		}
		for (Contacts contacts : mBaseContacts) {
			String number = BaseUntil.stringNoNull(contacts.getPhoneNumber());
			StringBuffer keyword = new StringBuffer();
			// The name readings are converted to digits, so the typed digits are compared against
			// digit strings while the name itself keeps its characters for the highlight index.
			if (QwertyMatchPinyinUnits.matchPinyinUnits(
					toT9PinyinUnits(contacts.getNamePinyinUnits()), contacts.getName(), digits,
					keyword)) {
				contacts.setSearchByType(Contacts.SearchByType.SearchByName);
				contacts.setMatchKeywords(keyword.toString());
				contacts.setMatchStartIndex(contacts.getName().indexOf(keyword.toString()));
				contacts.setMatchLength(keyword.length());
			} else if (number.contains(digits)) {
				contacts.setSearchByType(Contacts.SearchByType.SearchByPhoneNumber);
				contacts.setMatchKeywords(digits);
				contacts.setMatchStartIndex(number.indexOf(digits));
				contacts.setMatchLength(digits.length());
			} else {
				continue;
			}
			// An empty number is never treated as a SIP account.
			if (number.length() > 0 && number.equals(contacts.getSelfbean().getSipaccount())) {
				contacts.setMatchPhoneType(MatchPhoneType.SIPACCOUNT_MATCH);
				contacts.setSipaccount(number);
			} else {
				contacts.setMatchPhoneType(MatchPhoneType.PHONE_MATCH);
			}
			contacts.setTelephoneNumber(number);
			mSearchContacts.add(contacts);
		}
		Collections.sort(mSearchContacts, Contacts.mSearchComparator);
	}

	/** The same units with every reading, and other text, in keypad digits. */
	private static List<PinyinUnit> toT9PinyinUnits(List<PinyinUnit> units) {
		// Each unit keeps its pinyin flag, start position and original text; only the readings are
		// replaced.
		List<PinyinUnit> t9Units = new ArrayList<PinyinUnit>();
		for (PinyinUnit unit : units) {
			List<String> t9Readings = new ArrayList<String>();
			for (String reading : unit.getReadings()) {
				t9Readings.add(ConverChineseCharToEn.converEnToNumber(reading));
			}
			t9Units.add(new PinyinUnit(unit.isPinyin(), unit.getStartPosition(),
					unit.getOriginal(), t9Readings));
		}
		return t9Units;
	}
}
