package com.cyroza.ecloud.controller;

import android.os.Handler;
import android.os.Message;

import com.cyroza.ecloud.model.RecordInfo;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.store.PlatformDao;
import com.cyroza.ecloud.store.ScheduleStore;

/**
 * Message codes: 0 is nhrd, 1 is yhwy, 2 is schedule, and 3 is ec. Each updates one count and then
 * calls clearImages on the view. Other codes are ignored.
 */
class HeaderMessageHandler extends Handler{

	final ContactHeaderManager manager;
	
	HeaderMessageHandler(ContactHeaderManager p_manager){
		manager = p_manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			if(manager.headerItems.containsKey("nhrd")){
				RecordInfo info = manager.headerItems.get("nhrd");
				// Uses the same platform id string as fillHeaderItems.
				int count = PlatformDao.getInstance().getUnreadCountByPlatform(Integer.valueOf("1467102720").intValue(), manager.contactId);
				info.setPosition(count);
				manager.view.clearImages();
			}
		}else if(msg.what == 1){
			if (manager.headerItems.containsKey("yhwy")) {
				RecordInfo rdyhwy = manager.headerItems
						.get("yhwy");
				int count = BroadcastDao.getInstance().getTotalNewCount(manager.contactId);
				rdyhwy.setPosition(count);
				manager.view.clearImages();
			}
		}else if(msg.what == 2){
			if(manager.headerItems.containsKey("schedule")){
				RecordInfo info = manager.headerItems.get("schedule");
				// Only here is the schedule count set, because fillHeaderItems never adds that
				// entry.
				info.setPosition(ScheduleStore.getInstance().countUnreadForUser(manager.contactId));
				manager.view.clearImages();
			}
		}else if(msg.what == 3){
			if(manager.headerItems.containsKey("ec")){
				RecordInfo info = manager.headerItems.get("ec");
				int count = PlatformDao.getInstance().getUnreadCountExcludingGroup(manager.contactId);
				info.setPosition(count);
				manager.view.clearImages();
			}
		}
	}
}
