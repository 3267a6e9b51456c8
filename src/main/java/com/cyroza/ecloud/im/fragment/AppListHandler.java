/*
 * Handles the app grid's messages. A message with what 1 rebuilds the fragment's mApps from the
 * user's sorted pinned apps and appends an add entry. A message with what 2 removes one item by
 * position, and what 3 requests user data once. An empty list with a non-null chat list queues a
 * what 3 message.
 */
package com.cyroza.ecloud.im.fragment;

import android.os.Handler;
import android.os.Message;

import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.store.AppDataStore;
import com.cyroza.ecloud.store.LightAppDao;
import com.cyroza.ecloud.utils.Logger;

import java.util.List;

class AppListHandler extends Handler{
	final AppFragment fragment;
	AppListHandler(AppFragment fragment){
		this.fragment = fragment;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what){
			case 1:
				// Clearing first means that a null result from the DAO leaves only the entry added
				// below.
				fragment.mApps.clear();
				List<AppModel> enableAppList = LightAppDao.getInstance().getSortedPinnedApps(fragment.userId);
				if (enableAppList != null) {
					fragment.mApps.addAll(enableAppList);
				}
				if (fragment.mApps.isEmpty()) {
					if(fragment.app.chatList != null){
						Logger.error("TEST", "APP IS EMPTY, TRY TO REQUEST");
						sendEmptyMessage(3);
					}
				}

				// add plus app
				if (fragment.mAppAdapter != null) {
					AppModel addModel = new AppModel();
					addModel.appId = "999";
					addModel.appDescription = ";com.cyroza.ecloud.AppList";
					addModel.appName = "添加";
					addModel.appLogoUrl = "add";
					fragment.mApps.add(addModel);

					fragment.mAppAdapter.notifyDataSetChanged();
				}
				// The add entry is appended whenever the adapter exists, so this retry runs only
				// without an adapter. mIndex caps it: starting from 0, it allows at most three
				// reloads, five seconds apart.
				if(fragment.mIndex <3 && fragment.mApps.isEmpty()){
					this.sendEmptyMessageDelayed(1, 5000);
					fragment.mIndex ++;
				}
				break;

case 2:
		//删除某个应用
		int index = (int) msg.obj;
		try {
			// Reporting the range from index to the end rebinds the later rows. For example, with
			// 5 items, removing index 1 calls notifyItemRangeChanged(1, 3). A bad index is only
			// logged.
			fragment.mApps.remove(index);
			fragment.mAppAdapter.notifyItemRemoved(index);
			fragment.mAppAdapter.notifyItemRangeChanged(index,fragment.mAppAdapter.getItemCount()-index);
		}catch (Exception e){
		Logger.error("AppFragment","App List Index Delete Error");
         }

		break;
case 3:
	// mFirstLoad lets the user request go out only once, however often what 3 arrives.
	if(!fragment.mFirstLoad){
		fragment.addRequest(AppDataStore.getInstance().createUserRequest());
		fragment.mFirstLoad = true;
	}
	break;

		}

	}

}
