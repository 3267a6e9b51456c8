/*
 * Gives Collections.max in TimeStampResponse an ordering of WhiteMemberModel objects by their
 * timestamp. compare casts both arguments, so any other type throws ClassCastException.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.model.WhiteMemberModel;

import java.util.Comparator;

/**
 * 用于比较时间戳的比较器
 */
class TimeStampComparator implements Comparator {

	/**
	 * Stored by the constructor; compare does not read it.
	 */
	final TimeStampResponse outer;

	TimeStampComparator(TimeStampResponse outer) {
		this.outer = outer;
	}

	@Override
	public int compare(Object first, Object second) {

		return compareTimes((WhiteMemberModel) first, (WhiteMemberModel) second);

	}

	public int compareTimes(WhiteMemberModel first, WhiteMemberModel second) {

		// Yields 1 only when the first timestamp is strictly greater, and 0 otherwise.
		return first.getWhiteTimeStamp() > second.getWhiteTimeStamp() ? 1 : 0;
	}

}
