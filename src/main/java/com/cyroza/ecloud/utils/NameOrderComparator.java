package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.im.activity.ContactTreeNode;

import java.text.Collator;
import java.util.Comparator;

/**
 * Same ordering as NodeNameComparator: compares getName of two ContactTreeNode objects with the supplied
 * Collator, despite the title naming.
 */
class NameOrderComparator implements Comparator {
	private final Collator collator;

    NameOrderComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTitle((ContactTreeNode)o1, (ContactTreeNode)o2);
    }

    public int compareByTitle(ContactTreeNode node1, ContactTreeNode node2) {
        String title1 = node1.getName();
        String title2 = node2.getName();
        return collator.compare(title1, title2);
    }
}
