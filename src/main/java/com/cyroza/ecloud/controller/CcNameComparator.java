/*
 * Sorts Account objects by their getAvatar() strings using the given Collator, so the order
 * follows locale-aware collation rules instead of Unicode code order.
 */
package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.model.Account;

import java.text.Collator;
import java.util.Comparator;

class CcNameComparator implements Comparator {
	final DeleteScheduleController owner;
	private final Collator collator;

	CcNameComparator(DeleteScheduleController owner, Collator collator) {
		super();
		this.owner = owner;
		this.collator = collator;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Casting to Account means a list holding any other type throws ClassCastException.
		return compareKeys((Account) o1, (Account) o2);
	}

	public int compareKeys(Account a, Account b) {
		return collator.compare(a.getAvatar(), b.getAvatar());
	}

}
