package com.cyroza.ecloud.controller;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.GalleryView;
import com.cyroza.ecloud.ec.provider.PlatformChatContract;
import com.cyroza.ecloud.im.data.BroadcastChatContract;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.RecordInfo;
import com.cyroza.ecloud.schedule.provider.ScheduleContract;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.store.PlatformDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the fixed header entries by key and refreshes their unread counts when observed content
 * changes. The counts are stored through setPosition.
 */
public class ContactHeaderManager {

	GalleryView view;
	
	HashMap<String, RecordInfo> headerItems;
	
	private EcDataObserver imObserver;
	
	private ImDataObserver ecObserver;
	
	private ScheduleDataObserver scheduleObserver;
	
	private boolean initialized = false;
	
	Context context;
	
	int contactId = 0;
	
	Bitmap avatar;
	
	/**
	 * Observers post to this handler, so count updates run on the looper of the thread that built
	 * this manager.
	 */
	private final Handler handler = new HeaderMessageHandler(this);
	
	public ContactHeaderManager(Context pContext, GalleryView gView){
		context = pContext;
		view = gView;
		headerItems = new HashMap<String, RecordInfo>();
		// HeaderMessageHandler and fillHeaderItems look these keys up, so renaming a key breaks
		// both.
		RecordInfo info = new RecordInfo(context.getResources().getString(R.string.main_lable_contact), "contact", R.drawable.my_contact);
		headerItems.put("contact", info);
		info = new RecordInfo(context.getResources().getString(R.string.org_header_name), "ec", R.drawable.service_default_ico);
		headerItems.put("ec", info);
		info = new RecordInfo(context.getResources().getString(R.string.schedule), "schedule", R.drawable.my_schedule);
		headerItems.put("schedule", info);
		info = new RecordInfo(context.getResources().getString(R.string.file_helper), "file", R.drawable.file_icon);
		headerItems.put("file", info);
		info = new RecordInfo(context.getResources().getString(R.string.yhwy), "yhwy", R.drawable.broadcast_icon);
		headerItems.put("yhwy", info);
		info = new RecordInfo(context.getResources().getString(R.string.mmtf), "mmtf", R.drawable.mmtf_icon);
		headerItems.put("mmtf", info);
		info = new RecordInfo(context.getResources().getString(R.string.nhrd), "nhrd", R.drawable.csair_hot_icon);
		headerItems.put("nhrd", info);
		// imObserver holds an EcDataObserver on the platform chat URI and sends 0 and 3.
		// ecObserver holds an ImDataObserver on the broadcast URI and sends 1.
		imObserver = new EcDataObserver(handler);
		// true also reports changes to descendant URIs.
		context.getContentResolver().registerContentObserver(PlatformChatContract.CONTENT_URI, true, imObserver);
		
		ecObserver = new ImDataObserver(handler);
		context.getContentResolver().registerContentObserver(BroadcastChatContract.contentUri, true, ecObserver);
		
		scheduleObserver = new ScheduleDataObserver(handler);
		context.getContentResolver().registerContentObserver(ScheduleContract.contentUri, true, scheduleObserver);
		
	}
	
	/**
	 * Unregisters the three observers; the screen that built this manager calls it when it is
	 * destroyed.
	 */
	public void release(){
		context.getContentResolver().unregisterContentObserver(imObserver);
		context.getContentResolver().unregisterContentObserver(ecObserver);
		context.getContentResolver().unregisterContentObserver(scheduleObserver);
	}
	
	/**
	 * Only the first call takes effect, and later calls with another id are ignored. The user must
	 * exist in the store.
	 */
	public void setContact(int contactId){
		if(!initialized){
			this.contactId = contactId;
			OrganizationDao contactStore = OrganizationDao.getInstance();
			DeviceProfile user = contactStore.getUser(contactId);
			view.removeImage(user.getAppVersion());
			
			// Same language rule as ContactController: model for index 0, otherwise manufacturer,
			// falling back to the OS version.
			if(ECloudApp.getInstance().getLangIndex() == 0){
				view.addImage(user.getModel());
			}else{
				if(user.getManufacturer() != null && user.getManufacturer().length() > 0){
					view.addImage(user.getManufacturer());
				}else{
					view.addImage(user.getOsVersion());
				}
			}
			if(user.getSdkLevel() == 0){
				view.selectImage(R.drawable.lady);
			}else{
				view.selectImage(R.drawable.man);
			}
			this.loadAvatar(contactId);
			initialized = true;
		}
	}
	
	/**
	 * Appends file, ec and nhrd, then yhwy and mmtf when their modules are enabled. The contact
	 * and schedule entries are never added here. The same RecordInfo instances are reused, so
	 * counts set here also change lists built earlier.
	 */
	public void fillHeaderItems(ArrayList<RecordInfo> infoList){
		infoList.add(headerItems.get("file"));
		int count = PlatformDao.getInstance().getUnreadCountExcludingGroup(contactId);
		RecordInfo info = headerItems.get("ec");
		info.setPosition(count);
		infoList.add(info);
		// The platform id is parsed from a string. HeaderMessageHandler parses the same string for
		// message 0, and the two must stay equal.
		count = PlatformDao.getInstance().getUnreadCountByPlatform(Integer.valueOf("1467102720").intValue(), contactId);
		info = headerItems.get("nhrd");
		info.setPosition(count);
		infoList.add(info);
		// yhwy appears when module 7 or 8 is enabled, and mmtf appears when module 9 is.
		if(ECloudApp.getInstance().getDataManager().isModuleEnabled(7) || ECloudApp.getInstance().getDataManager().isModuleEnabled(8)){
			count = BroadcastDao.getInstance().getTotalNewCount(contactId);
			info = headerItems.get("yhwy");
			info.setPosition(count);
			infoList.add(info);
		}
		if(ECloudApp.getInstance().getDataManager().isModuleEnabled(9)){
			infoList.add(headerItems.get("mmtf"));
		}
		// pad the grid with empty items up to 9 cells
		if(infoList.size() < 9){
			// Size is read once, so the loop bound stays fixed while blanks are added. For
			// example, 4 items get 5 blanks. Lists with 9 or more items are left unchanged.
			int size = infoList.size();
			for(int i = 0; i < (9 - size); i++){
				info = new RecordInfo("", "", 0);
				info.setPosition(0);
				infoList.add(info);
			}
		}
	}
	
	/**
	 * Does nothing until setContact has stored a positive id.
	 */
	public void refresh(){
		if(contactId > 0){
			this.loadAvatar(contactId);
			OrganizationDao contactStore = OrganizationDao.getInstance();
			DeviceProfile user = contactStore.getUser(contactId);
			view.removeImage(user.getAppVersion());
		}
	}
	
	/**
	 * Same rule as ContactController.loadAvatar: show the cached image, then download when the
	 * server time is newer or no image exists. Nothing happens without external storage.
	 */
	public void loadAvatar(int pContactId){
		if (CtxStorageUtils.isExternalStorageMounted()) {
			OrganizationDao contactStore = OrganizationDao.getInstance();
			int serverTime = contactStore.getServerAlbumTime(pContactId);
			int localTime = contactStore.getLocalAlbumTime(pContactId);
			avatar = CtxStorageUtils.loadBitmapById(pContactId, 90,
					120, 1);
			if(avatar != null){
				avatar = ImageUtils.toRoundedBitmap(avatar, 5.0F);
				view.setCover(avatar);
			}
			if(serverTime > 0 && (localTime < serverTime || avatar == null)){
				new Thread(new AlbumDownloadTask(this, pContactId, contactStore, serverTime)).start();
			}
		}
	}

	/**
	 * Returns null until a positive contact id is set.
	 */
	public String getContactName(){
		if(contactId > 0){
			OrganizationDao contactStore = OrganizationDao.getInstance();
			DeviceProfile user = contactStore.getUser(contactId);
			return user.getUserAgent();
		}else{
			return null;
		}
	}
	
	/**
	 * Returns null until a positive contact id is set.
	 */
	public String getContactPhone(){
		if(contactId > 0){
			OrganizationDao contactStore = OrganizationDao.getInstance();
			DeviceProfile user = contactStore.getUser(contactId);
			return user.getOsVersion();
		}else{
			return null;
		}
	}
	
	/**
	 * Broadcast changes send message 1, which refreshes the yhwy count.
	 */
	private final class ImDataObserver extends ContentObserver {

		private Handler handler;
		
		public ImDataObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			handler.sendEmptyMessage(1);
		}
  }
	
	/**
	 * Platform chat changes send 0 and 3, which refresh the nhrd and ec counts.
	 */
	private final class EcDataObserver extends ContentObserver{
		
	  private Handler handler;
		
		public EcDataObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			handler.sendEmptyMessage(0);
			handler.sendEmptyMessage(3);
    }
  }
	
	/**
	 * Schedule changes send message 2, which refreshes the schedule count.
	 */
	private final class ScheduleDataObserver extends ContentObserver{
		
		  private Handler handler;
			
			public ScheduleDataObserver(Handler handler) {
				super(handler);
				this.handler = handler;
			}

			@Override
			public void onChange(boolean selfChange) {
				handler.sendEmptyMessage(2);
	    }
	  }
}
