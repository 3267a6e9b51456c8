package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.im.activity.FileTreeNode;

import java.text.Collator;
import java.util.Comparator;

class ActiveChatComparator implements Comparator {
    private final Collator collator;

    ActiveChatComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((FileTreeNode) o1, (FileTreeNode) o2);
    }
    public int compareByName(FileTreeNode o1, FileTreeNode o2) {
        return collator.compare(o1.getName(), o2.getName());
    }

}
