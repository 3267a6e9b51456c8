/*
 * Worker thread that serves page requests queued through enqueue. For each request it counts the
 * matching messages in ChatStore and loads one page of at most 100. It then reports the page
 * count, the next page index and the rows to the callback. The queue is the lock shared with
 * enqueue and stopLoading. stopLoading sets running false and wakes the thread, which then exits
 * once the queue is empty. lastCursor carries over only between requests whose mode is 2.
 */
package com.cyroza.ecloud.service;

import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;

import java.util.ArrayList;
import java.util.Vector;

public class PageLoaderThread extends Thread {
    private static final int PAGE_SIZE = 100;

    private PageCallback callback;

    private ChatStore store;
    private Vector<PageRequest> queue;

    private boolean running;

    private String owner;
    private int type;
    /**
     * Count of the last row delivered, passed to searchMessages so a mode 2 request continues
     * after it; every other mode starts again from 0.
     */
    private int lastCursor = 0;

    public PageLoaderThread(int type, String owner, PageCallback callback) {
        this.running = true;
        this.type = type;
        this.owner = owner;
        store = ChatStore.getInstance();
        queue = new Vector<PageRequest>();
        this.callback = callback;
    }

    @Override
    public void run() {
        while (running) {
            PageRequest request = null;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    if (running) {
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                            break;// 中断线程退出
                        }
                    } else {
                        break;
                    }
                }
                // An empty queue after waking means stopLoading was called, so the loop ends.
                if (!queue.isEmpty()) {
                    request = queue.remove(0);
                } else {
                    running = false;
                    break;
                }
            }
            if (request != null) {
                ArrayList<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();
                if (request.mode != 2) {
                    this.lastCursor = 0;
                }
                String query = request.query;
                int totalCount = store.countMessages(owner, type, request.query);
                int page = request.page;
                // Rounded up. For example, 250 messages give 2 and then 3 pages, indexes 0 to 2.
                int pageCount = totalCount / PAGE_SIZE;
                if (totalCount % PAGE_SIZE > 0) {
                    pageCount++;
                }
                // A page at or past the end loads nothing. For example, page 3 of 3 reports page 3
                // with an empty list.
                if (page <= pageCount - 1) {
                    store.searchMessages(owner, PAGE_SIZE, page, query, taskInfoList, type, lastCursor);
                    // The callback receives the index of the next page to ask for.
                    page++;
                }
                if (taskInfoList.size() > 0) {
                    this.lastCursor = taskInfoList.get(taskInfoList.size() - 1).getCount();
                }
                callback.onPageLoaded(pageCount, page, taskInfoList);
            }
        }
    }

    public void enqueue(PageRequest pageRequest) {
        synchronized (queue) {
            queue.add(pageRequest);
            queue.notifyAll();
        }
    }

    public void stopLoading() {
        synchronized (queue) {
            running = false;
            queue.notifyAll();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public interface PageCallback {
        public void onPageLoaded(int pageCount, int page, ArrayList<TaskInfo> taskInfoList);

    }

    /**
     * A non-static inner class, so callers create it through a loader instance, as loader.new
     * PageRequest().
     */
    public class PageRequest {
        public String query;
        public int mode;
        public int page;
    }
}
