package com.belnovan.yet.t9search.helper;

import com.belnovan.weight.SearchSelectDialog;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.List;

/**
 * The ContactsHelper search over the selection dialog's list, SearchSelectDialog.getmListSelect(),
 * in a shared instance of its own.
 */
public class ContactsHelper2 extends ContactsHelper {
	private static ContactsHelper2 mInstance = null;

	private ContactsHelper2() {
	}

	public static ContactsHelper2 getInstance() {
		if (mInstance == null) {
			mInstance = new ContactsHelper2();
		}
		return mInstance;
	}

	/**
	 * Clears only the static reference, so the next getInstance() builds a helper with empty lists
	 * and no load listener.
	 */
	@Override
	public void destroy() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	@Override
	protected List<Contacts> loadContacts() {
		return SearchSelectDialog.getmListSelect();
	}

	/**
	 * The selection list shows each group's title on its first item.
	 */
	@Override
	protected void addGroupTitles(List<Contacts> compList, List<Contacts> phoneList) {
		if (compList.size() > 0) {
			for (int i = 0; i < compList.size(); i++) {
				if (i == 0) {
					compList.get(0).setTitleVisible(true);
				} else {
					compList.get(i).setTitleVisible(false);
				}
			}
		}
		if (phoneList.size() > 0) {
			for (int i = 0; i < phoneList.size(); i++) {
				if (i == 0) {
					phoneList.get(0).setTitleVisible(true);
				} else {
					phoneList.get(i).setTitleVisible(false);
				}
			}
		}
	}
}
