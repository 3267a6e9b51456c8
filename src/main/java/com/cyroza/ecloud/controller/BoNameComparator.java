package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.model.Account;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders Account objects by getAvatar() with the supplied Collator, so order follows that
 * collator's rules.
 */
class BoNameComparator implements Comparator {
	final MemberSelectController controller;
	private final Collator collator;

	BoNameComparator(final MemberSelectController controller, final Collator col) {
		super();
		this.controller = controller;
		this.collator = col;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		// Elements that are not Account throw ClassCastException.
		return compareKeys((Account) arg0, (Account) arg1);
	}

	public int compareKeys(final Account a, final Account b) {
		return collator.compare(a.getAvatar(), b.getAvatar());
	}

}
