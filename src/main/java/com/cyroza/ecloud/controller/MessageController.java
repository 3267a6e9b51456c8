/*
 * Drives one broadcast conversation. The constructor binds the communication service and watches
 * the broadcast content URI. initChat sets the chat type, title and member JSON and starts
 * loading. The send methods store each message locally, split the recipients into batches of at
 * most 100 that each get their own id, queue one send record per batch, and update the shared
 * messageList and view. Changed row ids reach ItemUpdateHandler as messages with what 0. release
 * unregisters the observer and unbinds.
 */
package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.callback.Refreshable;
import com.cyroza.ecloud.im.data.BroadcastChatContract;
import com.cyroza.ecloud.model.SortableItem;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.UriObserver;
import com.cyroza.ecloud.service.aidl.BroadcastMessageCallback;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息广播控制类
 */
@NBSInstrumented
public class MessageController {

	private static final int DEFAULT_STATUS = 1;
	private final Handler handler = new ItemUpdateHandler(this);
	/**当前会话类型*/
	private int sessionType = 1;
	/**
	 * JSON holding a "count" and a "member" object with "deptid" and "userid" arrays, read by
	 * getCount and buildMemberPayload.
	 */
	private String memberJson;
	private Context context;
	private ECloudApp app;
	Refreshable chatView;
	private CommunicationConnection connection;
	private ICommunicationService communicationService;
	private UriChangeObserver observer;
	private UriChangeListener uriListener;
	BroadcastDao messageStore;
	ArrayList<SortableItem> messageList;
	/**
	 * Set from initChat's localId; stored on each item and packed into the low 30 bits of every
	 * id's high half.
	 */
	int chatType;
	String chatTitle;
	/**用来生成消息编号的序列*/
	private static int sequence = 0;
	/** The low half of the last id given, so that no id repeats. */
	private static long lastLowId = 0;
	
	/**
	 * Added as an alert listener on connect and removed in release and on disconnect.
	 */
	private BroadcastMessageCallback.Stub serviceListener = new ScheduleDeleteCallback(this);
	
	public MessageController(Context context, Refreshable chatView,
			ArrayList<SortableItem> messageList) {
		this.context = context;
		this.chatView = chatView;
		this.messageList = messageList;
		app = ECloudApp.getInstance();
		
		Intent intent = new Intent(context, CommunicationService.class);
		connection = new CommunicationConnection();
		// Binding is asynchronous, so communicationService stays null until
		// CommunicationConnection runs; service calls made earlier throw and are caught.
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		
		//数据监听
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			//API >= 16
			observer = new UriChangeObserver(handler);
			// The two-argument onChange, which passes the changed Uri, exists only from API 16;
			// older systems use the platform service's UriObserver instead. notifyForDescendants
			// is true so that changes to per-row child URIs are reported.
			context.getContentResolver().registerContentObserver(BroadcastChatContract.contentUri, true, observer);
		}else{
			uriListener = new UriChangeListener(handler);
			app.getPlatformService().register(BroadcastChatContract.contentUri, uriListener);
		}
	}
	
	public void release(){
		// This repeats the constructor's version test, so whichever listener was registered is the
		// one removed.
		if(Build.VERSION.SDK_INT >= 16){
			context.getContentResolver().unregisterContentObserver(observer);
		}else{
			app.getPlatformService().unregister(BroadcastChatContract.contentUri);
		}
		// unbindService runs even when removeAlertListener fails.
		try {
			communicationService.removeAlertListener(serviceListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.unbindService(connection);
	}
	
	public void initChat(int localId, String title, String members){
		// messageStore is assigned here, so initChat must run before any send or update method.
		chatType = localId;
		chatTitle = title;
		memberJson = members;
		messageStore = BroadcastDao.getInstance();
		
		startLoadingTask();
	}
	
	private void startLoadingTask(){
		LoadingTask currentTask = new LoadingTask(this);
		Void[] params = new Void[0];
		if (!(currentTask instanceof AsyncTask)) {
			currentTask.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) currentTask, params);
		}
	}
	
	/**
	 * Returns 0 when memberJson lacks "count" or cannot be parsed.
	 */
	public int getCount() {
		int cnt = 0;
		try {
			JSONObject jobj = NBSJSONObjectInstrumentation.init(memberJson);
			cnt = jobj.getInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cnt;
	}
	
	public void sendText(String text){
		//判断消息长度
		if (text.getBytes().length > 780) {
			sendAsFile(text);
			return;
		}
		
		// The time is a millisecond value: elapsed time minus app.getLastTime(), plus
		// app.getLastState() seconds. The score and the id use it in whole seconds.
		long time = (SystemClock.elapsedRealtime() - app.getLastTime() +
				app.getLastState() * 1000L);
		// This id is generated before buildMemberPayload makes the batch ids; since lastLowId
		// strictly rises, it has a lower low half than any of them.
		String msgId = String.valueOf(generateMsgId((int) (time / 1000)));
		SortableItem item = new SortableItem();
		item.setName(chatTitle);
		item.setAvatarUrl(msgId);
		item.setScore((int) (time / 1000));
		item.setPhone(text);
		item.setLevel(DEFAULT_STATUS);
		item.setUnread(0);
		item.setRank(chatType);
		item.setTotal(getCount());
		item.setTime(memberJson);
		// insertContent's long result is narrowed to int and kept as the sequence that
		// updateMessage later passes to updateSendTime.
		item.setSequence((int) messageStore.insertContent(item));
		messageList.add(item);
		chatView.refresh();
		
		try {
			JSONArray tmpdtbArr = NBSJSONArrayInstrumentation.init(buildMemberPayload());
			// Both branches queue one row per batch, keyed by the message id and that batch's
			// msgid. If buildMemberPayload returned an empty array, get(0) throws, and the catch
			// skips both queueing and reportEvent.
			if (tmpdtbArr.length() > 1) {
				//本地插入发送队列
				for (int i = 0; i < tmpdtbArr.length(); i++) {
					JSONObject json = (JSONObject) tmpdtbArr.get(i);
					long subMsgId = json.getLong("msgid");
					messageStore.insertSendQueue(Long.valueOf(msgId), subMsgId, 
							chatType, NBSJSONObjectInstrumentation.toString(json));
				}
			} else {
				JSONObject json = (JSONObject) tmpdtbArr.get(0);
				long subMsgId = json.getLong("msgid");
				messageStore.insertSendQueue(Long.valueOf(msgId), subMsgId, 
						chatType, NBSJSONObjectInstrumentation.toString(json));
			}
			
			// The service gets one report for the whole message, using the message id rather than
			// the batch ids.
			communicationService.reportEvent(chatType, item.getScore(), item.getUnread(), 
					1, Long.valueOf(msgId), text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendAsFile(String text) {
		FileWriter kFileWriter = null;
		BufferedWriter bSaveWriter = null;
		// The file name is the current time in milliseconds plus ".txt", appended to ctxRootPath
		// with no separator added.
		String fileName = new StringBuilder().append(System.currentTimeMillis())
				.append(".txt").toString();
		String description = new StringBuilder()
				.append(CtxStorageUtils.ctxRootPath).append(fileName)
				.toString();
		File tmpFile = new File(description);
		try {
			kFileWriter = new FileWriter(tmpFile);
			bSaveWriter = new BufferedWriter(kFileWriter);
			bSaveWriter.write(text);
			bSaveWriter.flush();

			long time = (SystemClock.elapsedRealtime() - app.getLastTime() + app
					.getLastState() * 1000L);
			SortableItem item = new SortableItem();
			long msgId = generateMsgId((int) (time / 1000));
			item.setName(chatTitle);
			item.setAvatarUrl(String.valueOf(msgId));
			item.setScore((int) (time / 1000));
			item.setPhone(text);
			item.setLevel(DEFAULT_STATUS);
			// Status 7 marks text sent as a file; resendMessage uses it to resend only the first
			// 16 characters.
			item.setUnread(7);
			item.setRank(chatType);
			item.setTime(memberJson);
			item.setTotal(getCount());
			item.setLastMessage(description);
			item.setIconUrl(fileName);
			// The file size in bytes is narrowed to int.
			item.setFlag((int) tmpFile.length());
			item.setSequence((int)messageStore.insertContent(item));
			
			JSONArray tmpdtbArr = NBSJSONArrayInstrumentation.init(buildMemberPayload());
			if (tmpdtbArr.length() > 1) {
				//本地插入发送队列
				for (int i = 0; i < tmpdtbArr.length(); i++) {
					JSONObject json = (JSONObject) tmpdtbArr.get(i);
					long subMsgId = json.getLong("msgid");
					messageStore.insertSendQueue(msgId, subMsgId, 
							chatType, NBSJSONObjectInstrumentation.toString(json));
				}
			} else {
				JSONObject json = (JSONObject) tmpdtbArr.get(0);
				long subMsgId = json.getLong("msgid");
				messageStore.insertSendQueue(msgId, subMsgId, 
						chatType, NBSJSONObjectInstrumentation.toString(json));
			}

			// Unlike sendText, the item joins messageList only after queueing succeeds, and no
			// reportEvent call is made here.
			messageList.add(item);
			chatView.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (kFileWriter != null) {
					kFileWriter.close();
				}
				if (bSaveWriter != null) {
					bSaveWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 多媒体消息的发送
	 * @param filePath 文件路径
	 * @param flag 附加数值，如文件长度
	 * @param description 文件名称等描述
	 * @param type 消息类型
	 */
	public void sendFileMessage(String filePath, int flag, String description, int type){
		long time = (SystemClock.elapsedRealtime() - app.getLastTime() +
				app.getLastState() * 1000L);
		SortableItem item = new SortableItem();
		item.setName(chatTitle);
		long msgId = generateMsgId((int) (time / 1000));
		item.setAvatarUrl(String.valueOf(msgId));
		item.setScore((int) (time / 1000));
		item.setPhone("");
		item.setLevel(DEFAULT_STATUS);
		// The caller's message type is stored in the unread field, which resendMessage and
		// updateMessage read as the status.
		item.setUnread(type);
		item.setRank(chatType);
		item.setTime(memberJson);
		item.setTotal(getCount());
		item.setLastMessage(filePath);
		item.setIconUrl(description);
		item.setFlag(flag);
		item.setSequence((int)messageStore.insertContent(item));
		try{
			JSONArray tmpdtbArr = NBSJSONArrayInstrumentation.init(buildMemberPayload());
			if (tmpdtbArr.length() > 1) {
				//本地插入发送队列
				for (int i = 0; i < tmpdtbArr.length(); i++) {
					JSONObject json = (JSONObject) tmpdtbArr.get(i);
					long subMsgId = json.getLong("msgid");
					messageStore.insertSendQueue(msgId, subMsgId, 
							chatType, NBSJSONObjectInstrumentation.toString(json));
				}
			} else {
				JSONObject json = (JSONObject) tmpdtbArr.get(0);
				long subMsgId = json.getLong("msgid");
				messageStore.insertSendQueue(msgId, subMsgId, 
						chatType, NBSJSONObjectInstrumentation.toString(json));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// This sits outside the try, so the item is shown even when building or queueing the
		// batches failed.
		messageList.add(item);
		chatView.refresh();
	}

	public void resendMessage(SortableItem payload) {
		try {
			String phone = payload.getPhone();
			if(payload.getUnread() == 7){
				// For type 7 the text field holds the long original, so only its first 16
				// characters are sent.
				phone = phone.substring(0, 16);
			}
			communicationService.reportEventDetail(chatType, payload.getScore(), payload.getUnread(), 
					1, Long.valueOf(payload.getAvatarUrl()).longValue(), 
					phone, payload.getIconUrl(), payload.getSubtitle(), payload.getFlag());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateMessage(SortableItem payload) {
		// The status is read before the item is modified, and it decides at the end whether to
		// report again.
		int status = payload.getUnread();
		
		int time = (int) ((SystemClock.elapsedRealtime() - app.getLastTime() +
				app.getLastState() * 1000L) / 1000);
		payload.setLevel(DEFAULT_STATUS);
		payload.setScore(time);
		messageStore.updateSendTime(payload.getSequence(), time);

		// Sorting in reverse natural order of SortableItem places the item correctly after its new
		// score.
		Collections.sort(messageList, Collections.reverseOrder());
		chatView.refresh();
		
		if(status == 0){
			try {
				communicationService.reportEvent(chatType, payload.getScore(), payload.getUnread(), 
						1, Long.valueOf(payload.getAvatarUrl()).longValue(), 
						payload.getPhone());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 消息编号的生成规则<br/>
	 * 高32位：sessionType（2位）与 chatType（30位）；
	 * 低位：(time（秒） - 1375100000) * 10 + 序号
	 * @param lastTime 当前时间（秒）
	 * @return 消息编号
	 */
	private long generateMsgId(int lastTime) {
		// Masking keeps sessionType to 2 bits, so shifting it by 30 fills only the top two bits of
		// the int.
		sessionType = sessionType & 3;
		// The int is widened before the shift by 32, so all 32 bits land in the high half. For
		// example, with sessionType 1, chatType 5, lastTime 1375100005 and sequence going from 0
		// to 1, the high half is 0x40000005 and the low half is 1 + 5*10 = 51. sequence is static,
		// so all controllers share it. An eleventh id within one second takes the next free low
		// half instead of repeating one.
		lastLowId = Math.max((++sequence % 10) + (lastTime - 1375100000) * 10L, lastLowId + 1);
		return ((long) (sessionType << 30 |
				((chatType & 0x3fffffff))) << 32)
				| lastLowId;
	}
	
	/**
	 * 构造群发消息的接收人
	 * @return 按接收人分组的JSON字符串
	 */
	public String buildMemberPayload() {
		// Returns an array of {msgid, arr} objects, one per batch of at most 100 recipients;
		// departments come first with type 1, then users with type 0.
		JSONArray dtbArr = new JSONArray();
		try {
			long time = (SystemClock.elapsedRealtime() - app.getLastTime() +
					app.getLastState() * 1000L);
			JSONObject json = NBSJSONObjectInstrumentation.init(memberJson);
			JSONObject memObj = json.getJSONObject("member");
			JSONArray deptArr = memObj.getJSONArray("deptid");
			JSONArray useArr = memObj.getJSONArray("userid");

			JSONArray dataArr = new JSONArray();
			List arrayItems = new ArrayList();
			for (int k = 0; k < deptArr.length(); k++) {
				// Member ids must be JSON integers, or these casts throw ClassCastException.
				int deptId = (Integer) deptArr.get(k);
				JSONObject idObj = new JSONObject();
				idObj.put("id", deptId);
				idObj.put("type", 1);
				dataArr.put(idObj);
				arrayItems.add(idObj);
			}
			for (int k = 0; k < useArr.length(); k++) {
				int userId = (Integer) useArr.get(k);
				JSONObject idObj = new JSONObject();
				idObj.put("id", userId);
				idObj.put("type", 0);
				dataArr.put(idObj);
				arrayItems.add(idObj);
			}
			// Example: 250 recipients give i = 2 and j = 50, so there are batches [0,100),
			// [100,200) and [200,250), each with its own id. Exactly 100 recipients take the else
			// branch as a single batch.
			if (dataArr.length() > 100) {
				int i = dataArr.length() / 100;
				int j = dataArr.length() % 100;
				for (int k = 0; k < i; k++) {
					List sub = arrayItems.subList(k * 100,
							(k + 1) * 100);
					JSONArray subArr = new JSONArray(sub);
					long subMsgId = MessageController.this
							.generateMsgId((int) (time / 1000));
					JSONObject subArrObj = new JSONObject();
					subArrObj.put("msgid", subMsgId);
					subArrObj.put("arr", subArr);
					dtbArr.put(subArrObj);
				}

				if (j > 0) {
					List sub = arrayItems.subList(
							i * 100,
							i * 100 + j);
					JSONArray subArr = new JSONArray(sub);
					long subMsgId = MessageController.this
							.generateMsgId((int) (time / 1000));
					JSONObject subArrObj = new JSONObject();
					subArrObj.put("msgid", subMsgId);
					subArrObj.put("arr", subArr);
					dtbArr.put(subArrObj);
				}
			} else {
				long subMsgId = MessageController.this.generateMsgId((int) (time / 1000));
				JSONObject subArrObj = new JSONObject();
				subArrObj.put("msgid", subMsgId);
				subArrObj.put("arr", dataArr);
				dtbArr.put(subArrObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONArrayInstrumentation.toString(dtbArr);
	}
	
	/**
	 * Used below API 16; it needs only the handler, so it is static.
	 */
	private static class UriChangeListener implements UriObserver{
		
		private Handler handler;
		
		public UriChangeListener(Handler handler){
			this.handler = handler;
		}

		@Override
		public void onUriChanged(Uri uri) {
			// The row id is the URI's last path segment; URIs without one are ignored.
			String id = uri.getLastPathSegment();
			if (!TextUtils.isEmpty(id)) {
				Message msg = handler.obtainMessage();
				msg.obj = id;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
		
	}
	
	private final class UriChangeObserver extends ContentObserver{
		
		private Handler handler;

		public UriChangeObserver(Handler handler) {
			// Passing the handler to super makes onChange run on that handler's thread.
			super(handler);
			this.handler = handler;
		}
		
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			String id = uri.getLastPathSegment();
			if (!TextUtils.isEmpty(id)) {
				Message msg = handler.obtainMessage();
				msg.obj = id;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
		
	}
	
	private final class CommunicationConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			try {
				// The proxy is stored before registering, so it remains set even when
				// addAlertListener throws.
				communicationService = ICommunicationService.Stub.asInterface(binder);
				//注册service的监听
				communicationService.addAlertListener(serviceListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				communicationService.removeAlertListener(serviceListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
