/*
 * Handles a platform service-number menu event through a bound communication service, and parses a
 * JSON menu definition into chat sections. sendMenuEvent stores the menu key and name, creates a
 * handler, starts a poll thread and then binds. The poll thread waits for one result code passed
 * to enqueue and forwards it to the handler, or forwards 0 on timeout. parseMenuItems does not use
 * the binding.
 */
package com.cyroza.ecloud.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import com.cyroza.ecloud.callback.StickerView;
import com.cyroza.ecloud.ec.message.MessageGroup.ChatSection;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.ContactViewCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PlatformServiceNumController {

	ICommunicationService service;
	private StickerView userInfo;
	private Context context;
	String menuKey, menuName;

	ResultPollThread messageThread;

	private ContactViewHandler handler;

	private ServiceConnection serviceConnection = new PlatformServiceConnection(this);
	ContactViewCallback.Stub serviceCallback = new PlatformCallback(this);

	public PlatformServiceNumController(Context context, StickerView userInfo) {
		this.context = context;
		this.userInfo = userInfo;
	}

	public void disconnect()
	{
		context.unbindService(serviceConnection);
	}

	
	/**
	 * A non-null service means an earlier binding is still held, so it is unbound before
	 * rebinding. The handler is created before the thread starts because run() posts to it.
	 */
	public void sendMenuEvent(String username, String name) 
	{
		if (service != null) {
				context.unbindService(serviceConnection);
		}

		this.menuKey = username;
		this.menuName = name;
		handler = new ContactViewHandler(context);
		messageThread = new ResultPollThread();
		messageThread.start();

		Intent intent = new Intent(context, CommunicationService.class);
		context.bindService(intent, serviceConnection,Context.BIND_AUTO_CREATE);
	}

	/**
	 * Created with no Looper argument, so it handles messages on the Looper of the thread that
	 * constructs it, which is the thread calling sendMenuEvent.
	 */
	static class ContactViewHandler extends Handler
	{
		private ProgressDialog progressDialog;
		private Context context;

		public ContactViewHandler(Context context)
		{
		this.context = context;
		}

		@Override
		public void handleMessage(Message message)
		{
			int reason = message.what;
		}
	}

	/**
	 * Each instance handles one result: run() makes a single timed wait, forwards at most one code
	 * and then ends.
	 */
	public class ResultPollThread extends Thread
	{
		private Vector<Integer> pendingCodes = new Vector();

		@Override
		public void run()
		{
			synchronized (pendingCodes)
			{
				// Waits up to 15 s, and skips the wait if enqueue already added a code. A queue
				// that is still empty afterwards, from timeout or an early wake-up, is reported as
				// code 0.
				if (pendingCodes.isEmpty())
				{
				try
				{
					pendingCodes.wait(15000);
				}
				catch (InterruptedException ie)
				{
					}

				}

				int code;
				if (pendingCodes.isEmpty()) {
					code = 0;
					PlatformServiceNumController.this.handler.sendEmptyMessage(code);
				} else {
					code = pendingCodes.remove(0);
					PlatformServiceNumController.this.handler.sendEmptyMessage(code);
				}
			}
		}

		/**
		 * Adds the code under the same lock and wakes the waiting run(). Codes after the first are
		 * never read.
		 */
		public void enqueue(int code) {
			synchronized (pendingCodes) {
				pendingCodes.add(Integer.valueOf(code));
				pendingCodes.notify();
			}
		}

	}

	/**
	 * Returns one section per top-level array element, with the element index as the section id. A
	 * null or empty string gives an empty list. A JSONException stops parsing and returns the
	 * sections finished so far.
	 */
	public ArrayList<ChatSection> parseMenuItems(String jsonMenuItems) {
		ArrayList<ChatSection> sections  = new ArrayList<ChatSection>();
		try {
			
			if (jsonMenuItems != null && jsonMenuItems.length() > 0) {
	
				JSONArray sectionArrays = NBSJSONArrayInstrumentation.init(jsonMenuItems);
	
				ChatSection section = null;
				for (int i = 0; i < sectionArrays.length(); i++) {
					section = new ChatSection();
					JSONObject parentObject = sectionArrays.getJSONObject(i); // 菜单组
					String sectionName = parentObject.has("name") ? parentObject.getString("name") : "";
					section.setSummary(sectionName);
					section.setSectionId(i);
	
					JSONArray sectionItemArrays = null;
					if (parentObject.has("sub_button")) {
						sectionItemArrays = parentObject.getJSONArray("sub_button");
					} else {
						sectionItemArrays = new JSONArray();
					}
	
					ChatSection.ChatItem item = null;
					ArrayList<ChatSection.ChatItem> items = new ArrayList<ChatSection.ChatItem>();
					if (sectionItemArrays != null) {
						for (int j = 0; j < sectionItemArrays.length(); j++) {
	
							JSONObject childObject = sectionItemArrays.getJSONObject(j);
							// name and type are required on each sub-item, and a missing one ends
							// the whole parse. For {"name":"x","type":"click"} the item gets url
							// "x", subtitle "click" and child id j, with an empty cover and
							// author.
							String url = childObject.getString("name");
							String type = childObject.getString("type");
							String photo = childObject.has("url") ? childObject.getString("url") : "";
							String key = childObject.has("key") ? childObject.getString("key") : "";
	
							item = new ChatSection.ChatItem();
							item.setUrl(url);
							item.setChildId(j);
							item.setCover(photo);
							item.setAuthor(key);
							item.setSubtitle(type);
							items.add(item);
	
						}
						section.setExpanded(true);
					} else {
						section.setExpanded(false); // 如果没有子菜单,默认为折叠
					}
					// Parent fields are mapped across: type becomes the name, key the description
					// and url the icon, each defaulting to an empty string.
					String type = parentObject.has("type") ? parentObject.getString("type") : "";
					String key = parentObject.has("key") ? parentObject.getString("key") : "";
					String icon = parentObject.has("url") ? parentObject.getString("url") : "";
					section.setChildren(items);
					section.setIcon(icon);
					section.setName(type);
					section.setDescription(key);
					sections.add(section);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sections;
	}

}
