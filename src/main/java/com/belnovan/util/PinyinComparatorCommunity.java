package com.belnovan.util;

import com.belnovan.bean.ContactBean;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter, A to Z, with "#" after Z.
 */
public class PinyinComparatorCommunity implements Comparator<ContactBean> {

	@Override
	public int compare(ContactBean lhs, ContactBean rhs) {
		boolean lhsOther = "#".equals(lhs.getSortLetters());
		boolean rhsOther = "#".equals(rhs.getSortLetters());
		if (lhsOther || rhsOther) {
			return (lhsOther ? 1 : 0) - (rhsOther ? 1 : 0);
		}
		return BaseUntil.stringNoNull(lhs.getSortLetters())
				.compareTo(BaseUntil.stringNoNull(rhs.getSortLetters()));
	}
}
