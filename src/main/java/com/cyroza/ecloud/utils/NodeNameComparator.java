package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.im.activity.ContactTreeNode;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders ContactTreeNode objects by getName using the given Collator, so order follows that
 * collator's locale rules, not raw char codes.
 */
class NodeNameComparator implements Comparator {
	private final Collator collator;

    NodeNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((ContactTreeNode)o1, (ContactTreeNode)o2);
    }

    public int compareByName(ContactTreeNode node1, ContactTreeNode node2) {
        String name1 = node1.getName();
        String name2 = node2.getName();
        return collator.compare(name1, name2);
    }
}
