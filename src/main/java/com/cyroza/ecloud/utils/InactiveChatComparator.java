/*
 * Orders ContactTreeNode objects by name with the supplied Collator; ListSorter uses it for chats
 * that have no unread messages.
 */
package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.im.activity.ContactTreeNode;

import java.text.Collator;
import java.util.Comparator;

class InactiveChatComparator implements Comparator {
    private final Collator collator;

    InactiveChatComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be ContactTreeNode instances, or the casts throw ClassCastException.
        return compareByName((ContactTreeNode) o1, (ContactTreeNode) o2);
    }
    public int compareByName(ContactTreeNode o1, ContactTreeNode o2) {
        return collator.compare(o1.getName(), o2.getName());
    }

}
