/*
 * Any message reloads the contacts into the activity's list through the controller, then updates
 * the empty-list hint based on that list.
 */
package com.cyroza.ecloud.im.activity;

import android.os.Handler;
import android.os.Message;

class ContactUpdateHandler extends Handler{
	final ContactActivity activity;
	
	ContactUpdateHandler(ContactActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		activity.contactController.loadContacts(activity.contactList);
		// 更新“当前没有联系人”提示是否显示
		activity.updateEmptyView();
	}
	
}
