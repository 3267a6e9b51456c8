/*
 * Sorts ChatTarget entries by their chat ids using the given Collator, so the order follows that
 * collator's locale rules rather than raw character codes.
 */
package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.im.activity.ChatTarget;

import java.text.Collator;
import java.util.Comparator;

class CollatorComparator implements Comparator {
    private final Collator collator;

    CollatorComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to ChatTarget, so any other element type fails here with
        // ClassCastException.
        return compareItems((ChatTarget) o1, (ChatTarget) o2);
    }

    public int compareItems(ChatTarget lhs, ChatTarget rhs) {
        return this.collator.compare(lhs.getChatId(), rhs.getChatId());
    }
}
