package com.cyroza.ecloud.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.AlbumViewActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.ProfileView;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.ContactViewCallback;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Drives a contact profile screen. It fills the view from the stored user, binds the communication
 * service, and can wait for a refreshed profile.
 */
public class ContactController {

	ProfileView view;
	
	int userId;
	
	int contactId;
	
	ICommunicationService serviceProxy;
	
	OrganizationDao contactStore; 
	
	DeviceProfile contact;
	
	Bitmap avatar;
	
	Activity activity;
	
	MessageQueueThread messageThread;
	
	private ContactInfoHandler handler;
	
	ProgressDialog progressDialog = null;
	
	/**
	 * The view's getData() must return the hosting Activity, because it is cast without a check.
	 */
	public ContactController(ProfileView pView){
		view = pView;
		activity = (Activity)pView.getData();
	}
	
	/**
	 * Must run before loadContact, which reads contactStore and contactId.
	 */
	public void init(int mUserId, int mContactId){
		contactId = mContactId;
		userId = mUserId;
		contactStore = OrganizationDao.getInstance();
	}
	
	/**
	 * The avatar bitmap is recycled, so the view must stop drawing it after this call. The service
	 * is unbound only when onServiceConnected has set serviceProxy.
	 */
	public void release(){
		if(avatar != null){
			avatar.recycle();
		}
		if(serviceProxy != null){
			try {
				serviceProxy.removeChatListener(serviceCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			activity.unbindService(serviceConnection);
		}
	}


	/**
	 * The user must exist in the store, because its getters are called with no null check.
	 */
	public void loadContact(){
		contact = contactStore.getUser(contactId);
		// Language index 0 shows the model. Any other index prefers the manufacturer and falls
		// back to the OS version when the manufacturer is null or empty.
		if(ECloudApp.getInstance().getLangIndex() == 0){
			view.setRegion(contact.getModel());
		}else{
			if(contact.getManufacturer() != null && contact.getManufacturer().length() > 0){
				view.setRegion(contact.getManufacturer());
			}else{
				view.setRegion(contact.getOsVersion());
			}
		}
		view.setEmail(contact.getOsVersion());
		view.setNicknameText(contact.getUserAgent());
		// An SDK level of zero selects the female icons. Any other value selects the male ones.
		if(contact.getSdkLevel() == 0){
			view.setLevel(R.drawable.female_14);
			view.setGenderCode(R.drawable.lady);
		}else{
			view.setLevel(R.drawable.male_14);
			view.setGenderCode(R.drawable.man);
		}
		loadAvatar();
		view.setBio(contact.getMacAddress());
		view.setBirthday(contact.getLocale());
		view.setPhone(contact.getNetworkType());
		view.setCity(contact.getSerialNumber());
		view.setCompany(contact.getAppVersion());
		view.setAddressText(contact.getImei());
		view.setStatusText(contact.getDeviceName());
		boolean status = contactStore.isFavoriteUser(userId, contactId);
		view.setOnline(status);
		
		// On one's own profile the progress indicator stays until refreshContact hides it.
		if (userId == contactId) {
			view.showProgress();
		}
		
		ECloudApp ec = ECloudApp.getInstance();
		int id = contact.getCpuCores();
		// A refresh is requested only when density is 0 or 2 and isBit2 is false for the cpu-cores
		// value.
		boolean state = contact.getDensity() == 0 || contact.getDensity() == 2;
		if (state && !ec.isBit2(id)) {
			// The dialog cannot be cancelled, so it stays until ContactInfoHandler dismisses it.
			progressDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.updating_common_contact), false,
					false);
			// This is set up before binding, so onServiceConnected finds progressDialog non-null
			// and asks the service for the refresh.
			handler = new ContactInfoHandler(progressDialog, this);
			messageThread = new MessageQueueThread();
			messageThread.start();
		}
		Intent serviceIntent = new Intent(activity, CommunicationService.class);
		// Binding is asynchronous, and serviceProxy stays null until onServiceConnected runs.
		activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		view.setHideFlags(contact.getCpuCores());
	}
	
	/**
	 * ContactInfoHandler calls this after the service answers. It uses the same field mapping as
	 * loadContact, without gender icons, online state or dialog setup.
	 */
	private void refreshContact(){
		contact = contactStore.getUser(contactId);
		if(ECloudApp.getInstance().getLangIndex() == 0){
			view.setRegion(contact.getModel());
		}else{
			if(contact.getManufacturer() != null && contact.getManufacturer().length() > 0){
				view.setRegion(contact.getManufacturer());
			}else{
				view.setRegion(contact.getOsVersion());
			}
		}
		view.setEmail(contact.getOsVersion());
		view.setNicknameText(contact.getUserAgent());
		loadAvatar();
		view.setBio(contact.getMacAddress());
		view.setBirthday(contact.getLocale());
		view.setPhone(contact.getNetworkType());
		view.setCity(contact.getSerialNumber());
		view.setCompany(contact.getAppVersion());
		view.setAddressText(contact.getImei());
		view.setStatusText(contact.getDeviceName());
		view.setHideFlags(contact.getCpuCores());
		view.hideProgress();
	}
	
	/**
	 * Nothing happens when external storage is not mounted. The cached avatar is shown first, and
	 * a background download starts when the server time is newer or no local image exists. For
	 * example, server 1200 and local 1000 downloads, while server 0 never does.
	 */
	public void loadAvatar(){
		if (CtxStorageUtils.isExternalStorageMounted()) {
			int serverTime = contactStore.getServerAlbumTime(contactId);
			int localTime = contactStore.getLocalAlbumTime(contactId);
			avatar = CtxStorageUtils.loadBitmapById(contactId, 90,
					120, 1);
			if(avatar != null){
				avatar = ImageUtils.toRoundedBitmap(avatar, 5.0F);
				view.setAvatar(avatar);
			}
			if(serverTime > 0 && (localTime < serverTime || avatar == null)){
				new Thread(new AlbumLoadTask(this, serverTime)).start();
			}
		}
	}

	/**
	 * Registered with the service once it connects and removed again in release.
	 */
	ContactViewCallback.Stub serviceCallback = new ServiceCallbackAdapter(this);

	private ServiceConnection serviceConnection = new ProfileServiceConnection(this);
	
	/**
	 * 联系人详细信息页面  联系人文本点击时弹出的dialog
	 */
	public void showOptionsDialog(){
		View dialog = View.inflate(activity, R.layout.im_dialog_list, null);
		Dialog dia = new Dialog(activity, R.style.white_dialog);
		dia.setCancelable(true);
		dia.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dia.addContentView(dialog, lp);
		dia.show();
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		// The serial number shown here is also the value that the listener calls or copies.
		title.setText(contact.getSerialNumber());
		ListView listview = (ListView) dialog.findViewById(R.id.dialog_content_listview);
		// Item positions must match CallDialogClickListener: 0 calls, 1 copies, and anything else
		// only closes.
		ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(activity,R.layout.im_dialog_list_item,R.id.dialog_list_item_tv);
		arrayadapter.add(activity.getResources().getString(R.string.make_call));
		arrayadapter.add(activity.getResources().getString(R.string.copy));
		arrayadapter.add(activity.getResources().getString(R.string.cancel));
		listview.setAdapter(arrayadapter);
		listview.setOnItemClickListener(new CallDialogClickListener(this, dia));
	}
	
	//联系人详细信息页面  联系人电话点击时弹出的dialog
	public void showContactDialog(){
		View dialog = View.inflate(activity, R.layout.im_dialog_list, null);
		Dialog dia = new Dialog(activity, R.style.white_dialog);
		dia.setCancelable(true);
		dia.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dia.addContentView(dialog, lp);
		dia.show();
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		// The locale value shown here is what sendSms, callNumber and copy act on.
		title.setText(contact.getLocale());
		ListView listview = (ListView) dialog.findViewById(R.id.dialog_content_listview);
		// Item positions must match ContactDialogClickListener: 0 SMS, 1 call, 2 copy, 3 cancel.
		ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(activity,R.layout.im_dialog_list_item,R.id.dialog_list_item_tv);
		arrayadapter.add(activity.getResources().getString(R.string.send_message));
		arrayadapter.add(activity.getResources().getString(R.string.make_call));
		arrayadapter.add(activity.getResources().getString(R.string.copy));
		arrayadapter.add(activity.getResources().getString(R.string.cancel));
		listview.setAdapter(arrayadapter);
		listview.setOnItemClickListener(new ContactDialogClickListener(this, dia));
	}
	
	/** 添加到通讯录 */
	public void addToContacts(){
	     Intent intent =new  Intent(Intent.ACTION_INSERT);  
	     // Each setType replaces the one before it, so only the raw_contact type is sent.
	     intent.setType("vnd.android.cursor.dir/person");  
	     intent.setType("vnd.android.cursor.dir/contact"); 
	     intent.setType("vnd.android.cursor.dir/raw_contact"); 
	     intent.putExtra(Intents.Insert.NAME, contact.getModel());
	     intent.putExtra(Intents.Insert.JOB_TITLE, contact.getMacAddress());
	     intent.putExtra(Intents.Insert.PHONE , contact.getLocale()); 
	     intent.putExtra(Intents.Insert.EMAIL, contact.getNetworkType());
	     intent.putExtra(Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
	     activity.startActivity(intent);
	}
	
	public void startChat(){
		// A cpu-cores value of 8 blocks the chat, and a toast is shown instead.
		if(contact.getCpuCores() == 8){
			Toast.makeText(activity, 
					new StringBuilder(String.valueOf(contact.getModel())).append("设置了消息屏蔽,您无法与之会话").toString(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent chatIntent = new Intent(activity, ChatActivity.class);
		chatIntent.putExtra("subject", contact.getModel());
		chatIntent.putExtra("chatid", String.valueOf(contact.getId()));
		chatIntent.putExtra("chattype", 0);
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The chat intent is also set as the result before finishing, so a caller that started
		// this screen for a result receives the chat target.
		activity.setResult(Activity.RESULT_OK,chatIntent);
		activity.finish();
		activity.startActivity(chatIntent);
	}
	
	/**
	 * 发送短信
	 */
	public void sendSms(){
		// Nothing is sent when the locale value is null or empty.
		if(contact.getLocale() != null && !"".equals(contact.getLocale())){
			Uri uri = Uri.parse("smsto:" + contact.getLocale());
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 保存数据到本地手机通讯录
	 * @throws Exception
	 */
	public void saveContactToPhone(String name, String phone) throws Exception{
		// Both name and phone must be non-empty. Otherwise nothing is written and no toast
		// appears.
		if (name != null && !"".equals(name) && phone != null && !"".equals(phone)) {
			
			Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
			ContentResolver resolver = activity.getContentResolver();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			//创建一个空的contentValues 向RawContacts.CONTENT_URI 执行insert操作,目的是得到_id 以便下面的操作
			operations.add(ContentProviderOperation.newInsert(uri).withValue("account_name", null).build());
			//->向上一步得到的 _id 插入name
			uri = Uri.parse("content://com.android.contacts/data");
			operations.add(ContentProviderOperation.newInsert(uri).withValueBackReference("raw_contact_id", 0)
					.withValue("mimetype", "vnd.android.cursor.item/name").withValue("data2", name).build());
			
			//->向上一步得到的 _id 插入phone
			operations.add(ContentProviderOperation.newInsert(uri)
					.withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", phone)
					.withValue("data2", "2").build());
			
			// All three inserts run as one batch. Back reference 0 ties the name and phone rows to
			// the new raw contact. A failure propagates to the caller and no toast is shown.
			resolver.applyBatch("com.android.contacts", operations);
			Toast.makeText(activity, "成功保存到本机通讯录", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 拨打电话
	 * @param phone
	 */
	public void callNumber(String phone){
		// A null or empty number is ignored. ACTION_CALL dials directly and needs the CALL_PHONE
		// permission.
		if(phone != null && !"".equals(phone)){
			Uri uri = Uri.parse("tel:" + phone);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * true removes the favourite and sends code 2, while false adds it and sends code 1.
	 * serviceProxy must already be connected. The store changes first, so a failed remote call
	 * keeps the local change.
	 */
	public void updateBlockState(boolean set){
		if(set){
			contactStore.removeFavoriteUser(userId, contactId);
			view.setFollowed(false);
			int[] ids = new int[]{contactId};
			try {
				serviceProxy.updateMemberIds(1, 2, ids);
			} catch (RemoteException e) {
				e.printStackTrace();
				}
		}else{
			contactStore.addFavoriteUser(userId, contactId);
			view.setFollowed(true);
			int[] ids = new int[]{contactId};
			try {
				serviceProxy.updateMemberIds(1, 1, ids);
			} catch (RemoteException e) {
				e.printStackTrace();
				}
		}
	}
	
	public void doNothing(){
		
	}
	
	public void openAlbum(){
		// The album opens only when an avatar bitmap was loaded.
		if(avatar != null){
			Intent intent = new Intent(activity, AlbumViewActivity.class);
			intent.putExtra("contactid", contact.getId());
			intent.putExtra("contactname",contact.getModel());
			intent.putExtra("albumname",contact.getAlbumName());
			intent.putExtra("album",contact.getAlbum());
			activity.startActivity(intent);
			
		}
	}
	
	/**
	 * Bound to the looper of the thread that called loadContact. The dialog is dismissed for every
	 * message.
	 */
	static class ContactInfoHandler extends Handler{
		
		private ProgressDialog progressDialog;
		
		private ContactController controller;
		
		public ContactInfoHandler(ProgressDialog pDialog, ContactController p_controller){
			progressDialog = pDialog;
			controller = p_controller;
		}
		
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// what 0 means the wait timed out. A contact id of 0 would look the same.
			if(msg.what == 0){
				Toast.makeText(controller.activity, "获取联系人详细信息失败", Toast.LENGTH_SHORT).show();
			}else{
				controller.refreshContact();
			}
		}
		
	}
	
	/**
	 * One-shot worker. It waits up to 15 seconds for one id, passes it to the handler or sends 0
	 * on timeout, then ends, so later ids go unhandled.
	 */
	public class MessageQueueThread extends Thread{

		private Vector<Integer> pendingMessages;
		
		public MessageQueueThread(){
			super();
			pendingMessages = new Vector<Integer>();
		}
		
		@Override
		public void run(){
			synchronized (pendingMessages) {
				// The check runs under the lock, so an id queued before run starts is still seen.
				if(pendingMessages.isEmpty()){
					try {
						// Interruption is ignored, and the empty check below then reports a
						// timeout.
						pendingMessages.wait(15000);
					} catch (InterruptedException e) {
						
					}
				}
				if(pendingMessages.isEmpty()){
					handler.sendEmptyMessage(0);
				}else{
					// Only the first queued id is used.
					int id = pendingMessages.remove(0);
					handler.sendEmptyMessage(id);
				}
			}
		}
		
		public void enqueue(int contactId){
			synchronized (pendingMessages) {
				pendingMessages.add(contactId);
				// Wakes run if it is waiting.
				pendingMessages.notify();
			}
		}
		
	}
}
