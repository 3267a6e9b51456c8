package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.im.activity.FileTreeNode;

import java.text.Collator;
import java.util.Comparator;

/**
 * Same ordering as NodeNameComparator: compares getName of two FileTreeNode objects with the supplied
 * Collator, despite the title naming.
 */
class NameOrderComparator implements Comparator {
	private final Collator collator;

    NameOrderComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTitle((FileTreeNode)o1, (FileTreeNode)o2);
    }

    public int compareByTitle(FileTreeNode node1, FileTreeNode node2) {
        String title1 = node1.getName();
        String title2 = node2.getName();
        return collator.compare(title1, title2);
    }
}
