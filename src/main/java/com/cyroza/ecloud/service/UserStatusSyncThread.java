/*
 * run handles one sync per thread. onData adds pages under the data lock, and run drains them into
 * one list, stores it, calls the callback, then resets the download step through ECloudApp and a
 * broadcast. running doubles as the last-page flag, so it decides both when draining stops and
 * whether company data is refreshed.
 */
package com.cyroza.ecloud.service;

import android.content.Intent;
import android.content.SharedPreferences;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.SizeModel;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.FileLogger;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Gathers pages of user changes from onData and stores them all in a single call. Collection
 * ends when the last page is flagged or 40 s pass with nothing new.
 */
public final class UserStatusSyncThread extends Thread {

	private Vector<ArrayList<SizeModel>> data = new Vector<ArrayList<SizeModel>>();

	private SyncCallback callback;

	private OrganizationDao organizationDao = null;

	private boolean running = true;
	private SharedPreferences pref;

	private int memberId;

	public UserStatusSyncThread(int id, SharedPreferences pref) {
		super();
		organizationDao = OrganizationDao.getInstance();
		memberId = id;
		this.pref = pref;
	}

	public void setCallback(SyncCallback cb) {
		callback = cb;
	}

	@Override
	public void run() {
		FileLogger.writeLog("用户变更状态同步开始");
		
		long begin = System.currentTimeMillis();
		
		ArrayList<SizeModel> accounts = new ArrayList<SizeModel>();
		int tasks = 0;

		while (true) {
			synchronized (data) {
				// The queue is drained before the flag is checked, so the last page is never lost.
				// A 40 s wait that brings nothing falls through to the break below.
				if (data.isEmpty()) {
					if (!running)
						break;
					try {
						data.wait(40000);
					} catch (InterruptedException e) {

					}
				}

				if (!data.isEmpty()) {
					ArrayList<SizeModel> batch = data.remove(0);
					// Null pages add nothing but still count toward tasks.
					if (batch != null)
						accounts.addAll(batch);
					tasks++;
					continue;
				}

				break;
			}
		}
		
		FileLogger.writeLog("用户变更状态同步下载结束");

		// 完成存储用户列表
		organizationDao.applyUserChanges(accounts);

		if (callback != null)
			callback.onComplete();

		// 获取有变更的组织结构,把cacheData缓存刷新
		if (!running) {
			ECloudApp.getInstance().getCacheData().refreshCompanies(memberId);
			
			organizationDao.saveCompany();
		}

		// 清空界面
		ECloudApp app = ECloudApp.getInstance();
		app.setDownloadStep(0);
		Intent intent = new Intent();
		intent.setAction("com.cyroza.ecloud.im.download.step");
		intent.putExtra("step", 0);
		app.sendBroadcast(intent);
		running = false;
		System.out.println("用户变更状态同步结束");
		FileLogger.writeLog("用户变更状态同步结束，total pages="+ tasks+ "，用时:"+(System.currentTimeMillis()-begin)/1000+"秒");
	}

	public void onData(ArrayList<SizeModel> token, boolean last) {
		synchronized (data) {
			// The flag and the page are set together under the lock, so run always sees the page
			// before it stops.
			if (last) {
				running = false;
			}

			data.add(token);
			data.notifyAll();
		}
	}
}
