package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.im.activity.ChatTarget;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders chat targets by chat id through the given collator, so the order follows that collator's
 * locale rules.
 */
class ContactNameComparator implements Comparator{

	private final Collator collator;
	
	ContactNameComparator(Collator p_collator){
		this.collator = p_collator;
	}
	
	@Override
	public int compare(Object first, Object second) {
		// Both arguments must be ChatTarget instances; anything else throws ClassCastException.
		return compareNames((ChatTarget)first, (ChatTarget)second);
	}
	
	public int compareNames(ChatTarget first, ChatTarget second){
		return collator.compare(first.getChatId(), second.getChatId());
	}

}
