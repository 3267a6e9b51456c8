/*
 * Orders Account objects by the collator's comparison of their getAvatar() strings, so the order
 * follows the collator's locale rules rather than raw char order.
 */
package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.model.Account;

import java.text.Collator;
import java.util.Comparator;

class BoNameComparator implements Comparator {
	final MemberSelectController controller;
	private final Collator collator;

	BoNameComparator(final MemberSelectController controller, final Collator col) {
		super();
		this.controller = controller;
		this.collator = col;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments are cast to Account, so any other element type throws ClassCastException.
		return compareKeys((Account) o1, (Account) o2);
	}

	public int compareKeys(final Account a, final Account b) {
		return collator.compare(a.getAvatar(), b.getAvatar());
	}

}
