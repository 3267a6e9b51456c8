/*
 * Collects department pages that onData delivers from another thread into the pages queue, and
 * drains them in run until the last page has arrived. It then saves all collected departments in
 * one call. onData and run share the pages lock and the running flag. Only when a last page was
 * flagged does run also record the company update time and save the company, and it calls the
 * callback either way.
 */
package com.cyroza.ecloud.service;

import android.content.SharedPreferences;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.FileLogger;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 
 * 部门同步线程
 *
 */
public class DepartmentSyncThread extends Thread {
	private boolean running = true;
	/**
	 * The queue of incoming pages, also used as the lock shared with onData.
	 */
	private Vector<ArrayList<CategoryNode>> pages = new Vector<ArrayList<CategoryNode>>();
	private SyncCallback callback;
	private int departmentId = 0;
	private int companyId = 0;
	private SharedPreferences prefs;

	public DepartmentSyncThread(int departmentId, int companyId,
			SharedPreferences prefs) {
		this.departmentId = departmentId;
		this.companyId = companyId;
		this.prefs = prefs;
	}

	@Override
	public void run() {
		FileLogger.writeLog("部门同步线程开始");
		ArrayList<CategoryNode> lists = new ArrayList<CategoryNode>();
		int page = 0;
		long nowTime = System.currentTimeMillis();
		OrganizationDao store = OrganizationDao.getInstance();
		while (true) {
			ArrayList<CategoryNode> temp = null;
			synchronized (pages) {
				if (pages.isEmpty()) {
					if (!running)
						break;
					try {
						// Waits at most 40 seconds. If no page arrives in that time, the check
						// below finds the queue empty and the loop ends even though no last page
						// was seen.
						pages.wait(40000);
					} catch (InterruptedException ex) {
					}
				}
				if (!pages.isEmpty()) {
					if (!pages.isEmpty()) {
						temp = pages.remove(0);
						// A null page adds nothing to lists but is still counted in page.
						if (temp != null) {
							lists.addAll(temp);
						}
					}
					page++;
				} else {
					break;
				}
			}
		}
		FileLogger.writeLog("部门同步下载结束");
		store.saveDepts(lists,departmentId);
		// running is still true here when the loop ended on the 40-second timeout, so the company
		// time and record are saved only after onData has flagged the last page.
		if (!running) {
			ECloudApp.getInstance().getCacheData().setDUpdateTime(companyId);
			store.saveCompany();
		}
		if (callback != null) {
			callback.onComplete();
		}
		System.out.println("部门同步线程结束");
		FileLogger.writeLog("部门同步线程结束，total pages=" + page + "，用时:"
				+ (System.currentTimeMillis() - nowTime) / 1000 + "秒");
		running = false;
	}

	/**
	 * @param ps
	 *            数据
	 * @param flag
	 *            是否最后一页数据
	 */
	public void onData(ArrayList<CategoryNode> ps, boolean flag) {
		synchronized (pages) {
			if (flag)
				running = false;
			// The last page is queued too. run drains every queued page before it sees running
			// false on an empty queue and stops.
			pages.add(ps);
			pages.notifyAll();
		}
	}

	/**
	 * @param callback
	 *            the callback to set
	 */
	public void setCallback(SyncCallback callback) {
		// callback is read once after the loop ends, so it must be set before the sync finishes
		// for onComplete to fire.
		this.callback = callback;
	}

}
