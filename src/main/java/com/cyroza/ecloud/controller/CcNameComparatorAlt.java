/*
 * Compares Account objects by their getAvatar() strings through the given Collator, giving a
 * locale-aware sort order instead of plain char comparison.
 */
package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.model.Account;

import java.text.Collator;
import java.util.Comparator;

class CcNameComparatorAlt implements Comparator {
	final DeleteScheduleController owner;
	private final Collator collator;

	CcNameComparatorAlt(final DeleteScheduleController controller,
			final Collator collator) {
		super();
		this.owner = controller;
		this.collator = collator;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Both objects are cast to Account, so a list with other types throws ClassCastException
		// during sorting.
		return compareKeys((Account) o1, (Account) o2);
	}

	public int compareKeys(Account a, Account b) {
		return collator.compare(a.getAvatar(), b.getAvatar());
	}
}
