/*
 * Orders RankedItem objects by name with the supplied Collator; ListSorter uses it for items with
 * a positive count, which are placed first.
 */
package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.model.RankedItem;

import java.text.Collator;
import java.util.Comparator;

class PinnedNameComparator implements Comparator {
    private final Collator collator;

    PinnedNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be RankedItem instances, or the casts throw ClassCastException.
        return compareByName((RankedItem) o1, (RankedItem) o2);
    }
    public int compareByName(RankedItem o1, RankedItem o2) {
        return collator.compare(o1.getName(), o2.getName());
    }

}
