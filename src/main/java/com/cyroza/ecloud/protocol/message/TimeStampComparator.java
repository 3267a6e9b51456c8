package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.model.WhiteMemberModel;

import java.util.Comparator;

/**
 * 用于比较时间戳的比较器
 */
class TimeStampComparator implements Comparator {

	final TimeStampResponse outer;

	TimeStampComparator(TimeStampResponse outer) {
		this.outer = outer;
	}

	@Override
	public int compare(Object arg0, Object arg1) {

		return compareTimes((WhiteMemberModel) arg0, (WhiteMemberModel) arg1);

	}

	public int compareTimes(WhiteMemberModel arg0, WhiteMemberModel arg1) {

		return arg0.getWhiteTimeStamp() > arg1.getWhiteTimeStamp() ? 1 : 0;
	}

}
