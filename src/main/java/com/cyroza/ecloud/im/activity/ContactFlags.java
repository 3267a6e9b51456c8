package com.cyroza.ecloud.im.activity;

import com.cyroza.ecloud.ECloudApp;

/**
 * Reads a user's hide flags (im_user.hide_type, 0 to 15): the 8s bit blocks messages to the user,
 * the 2s bit hides the user's contact details, and the 4s and 1s bits hide the user from the
 * department lists.
 */
public class ContactFlags {

	private static final ContactFlags instance = new ContactFlags();

	/**
	 * Whether the shown user can still be added to the common contacts.
	 */
	private static boolean addable = true;

	private ContactFlags() {
	}

	public static ContactFlags getInstance() {
		return instance;
	}

	/**
	 * The lists are read for the logged-in user.
	 */
	public int getUserId() {
		return ECloudApp.getInstance().getDataManager().getUserId();
	}

	public static boolean isContactInfoHidden(int flags) {
		return ECloudApp.getInstance().isBit2(flags);
	}

	/**
	 * True when the user is hidden from the department lists.
	 */
	public static boolean isDeptHidden(int flags) {
		return ECloudApp.getInstance().isDeptHidden(flags);
	}

	public static boolean isSendMessageHidden(int flags) {
		return ECloudApp.getInstance().isBit0(flags);
	}

	public static void setAddable(boolean value) {
		addable = value;
	}
}
