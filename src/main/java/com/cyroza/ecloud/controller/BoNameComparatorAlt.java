/*
 * Orders Account objects by comparing their getAvatar() strings with the supplied Collator, so the
 * sort follows that collator's locale and strength settings.
 */
package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.model.Account;

import java.text.Collator;
import java.util.Comparator;

class BoNameComparatorAlt implements Comparator {
	final MemberSelectController controller;
	private final Collator collator;

	BoNameComparatorAlt(final MemberSelectController controller,
			final Collator collator) {
		super();
		this.controller = controller;
		this.collator = collator;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// The raw Comparator casts both arguments to Account; other element types throw
		// ClassCastException.
		return this.compareKeys((Account) o1, (Account) o2);
	}

	public int compareKeys(final Account a, final Account b) {
		return this.collator.compare(a.getAvatar(), b.getAvatar());
	}
}
