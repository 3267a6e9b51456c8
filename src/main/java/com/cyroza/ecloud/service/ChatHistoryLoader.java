/*
 * Loads chat messages for one conversation and session on a worker thread and returns each batch
 * to a LoadListener. Callers queue LoadRequest objects with submit. run takes them in FIFO order
 * under the requests lock and fills a fresh records list according to the request type. ChatStore
 * does the loading and gets the shared loadedIds set, and run also adds to that set itself. lastId
 * carries the last getCount value forward between requests.
 */
package com.cyroza.ecloud.service;

import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

public class ChatHistoryLoader extends Thread {
	private static final int GAP_LIMIT = 180;// 每三分钟显示时间

	private ChatStore store;

	/**
	 * Guarded by its own monitor; submit and shutdown notify it to wake run.
	 */
	private Vector<LoadRequest> requests;

	private ArrayList<TaskInfo> records;

	/**
	 * Ids already delivered; type 2 and 3 requests skip any id found here.
	 */
	private HashSet<Integer> loadedIds;

	/**
	 * Zero means no reference value yet; the first loaded batch or single message sets it.
	 */
	private int lastId = 0;

	private boolean running = true;

	/**
	 * One means type 1 requests pass request.value to loadOlderMessages; clearLoaded sets it to 0
	 * for the next request only.
	 */
	private int mode = 1;

	private int sessionId;

	private String conversationId;

	private LoadListener listener;

	public class LoadRequest {

		/**
		 * type selects the branch in run (0 latest, 1 older, 2 or 3 a single message id); value is
		 * a count or an id.
		 */
		public int type, value;

	}

	public interface LoadListener {
		public void onLoaded(int type, ArrayList<TaskInfo> infos);
	}

	public ChatHistoryLoader(String conversationId, int sessionId,
			LoadListener listener) {
		store = ChatStore.getInstance();
		requests = new Vector<ChatHistoryLoader.LoadRequest>();
		loadedIds = new HashSet<Integer>();
		this.sessionId = sessionId;
		this.conversationId = conversationId;
		this.listener = listener;
	}

	@Override
	public void run() {

		while (running) {
			synchronized (requests) {
				// A wake-up that still finds the queue empty, as after shutdown, ends the thread
				// below.
				if (requests.isEmpty()) {
					if (!running)
						break;
					try {
						requests.wait();
					} catch (InterruptedException e) {
						break;
					}
				}

				if (!requests.isEmpty()) {
					LoadRequest request = requests.remove(0);
					records = new ArrayList<TaskInfo>();

					if (request.type == 0) {
						// Loads at least 20 rows, otherwise 5 more than asked: 10 gives 20, while
						// 30 gives 35.
						int messageCount = request.value;
						int loadCount = 0;
						if (messageCount < 20) {
							loadCount = 20;
						} else {
							loadCount = messageCount + 5;
						}
						store.loadLatestMessages(conversationId, sessionId,
								records, loadCount, loadedIds);

						// mark as read
						store.markChatRead(conversationId, sessionId);

						if (lastId == 0 && records.size() > 0)
							lastId = records.get(records.size() - 1).getCount();

					} else if (request.type == 1) {

						if (mode == 0)
							store.loadOlderMessages(conversationId, sessionId,
									0, records, loadedIds);
						else
							store.loadOlderMessages(conversationId, sessionId,
									request.value, records, loadedIds);
					
						if (lastId == 0 && records.size() > 0)
							lastId = records.get(records.size() - 1).getCount();
						
					} else if (request.type == 2
							|| request.type == 3) {

						// Duplicate ids are ignored, but the listener still receives the empty
						// records list.
						boolean isLoaded = loadedIds.contains(request.value);
						if (!isLoaded) {
							loadedIds.add(request.value);

							TaskInfo message = new TaskInfo();
							store.fillMessage(request.value, message);

							int currentId = message.getCount();
							// The gap text from lastId to this message's getCount is stored
							// through setMimeType.
							String gap = ChatStore.formatTimeGap(lastId,
									currentId);
							message.setMimeType(gap);
							records.add(message);

							// lastId moves only after a jump of more than 180 or when unset: from
							// 1000, a value of 1100 leaves it, and a value of 1200 replaces it.
							if (currentId - lastId > GAP_LIMIT || lastId == 0)
								lastId = currentId;
						}
					}

					restoreMode();
					// The listener runs on this thread while the requests lock is held, so submit
					// blocks until it returns.
					listener.onLoaded(request.type, records);
					continue;
				}

				// exit running normally
				running = false;
				break;
			}
		}
	}

	public void submit(LoadRequest loadRequest) {
		synchronized (requests) {
			requests.add(loadRequest);
			requests.notifyAll();
		}
	}

	public void shutdown() {
		synchronized (requests) {
			running = false;
			requests.notifyAll();
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * loadedIds is cleared so the next load delivers everything again, and mode 0 makes the next
	 * type 1 request start from 0.
	 */
	public void clearLoaded() {
		loadedIds.clear();
		mode = 0;
	}

	public void restoreMode() {
		mode = 1;
	}
}
