/*
 * Collects batches of user records that another thread hands in through onData, then writes them
 * all to the database once the download ends. run waits on the shared batches vector, which is
 * also the lock for running, for up to 40 seconds at a time. It takes one batch per pass until it
 * has seen the batch marked final or a wait ends with nothing queued. Then it broadcasts download
 * step 3 and saves every record in one transaction. It marks the department synced and saves the
 * company only if the final batch arrived. Last, it calls the listener.
 */
package com.cyroza.ecloud.service;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.controller.ProgressDialogManager;
import com.cyroza.ecloud.model.UserDetail;
import com.cyroza.ecloud.store.ImDatabaseHelper;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.FileLogger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import pinyin.util.PinyinConverter;

/**
 * 员工与部门的关系同步线程
 */
@NBSInstrumented
public final class DeptUserSyncThread extends Thread {
	/**
	 * Also the lock for running; workers wait on it and onData notifies it.
	 */
	private Vector<ArrayList<UserDetail>> batches = new Vector<ArrayList<UserDetail>>();// 同步数据的批次
	/**
	 * Passed to markDeptUserSynced once the final batch has been seen.
	 */
	private int departmentId;
	private ImDatabaseHelper dbHelper;
	private PinyinConverter converter;
	/**
	 * Set to false only by onData with finish, inside the batches lock.
	 */
	private boolean running = true;// 是否还在等待后续批次
	private int ownerId;
	private int enterpriseId;
	private SharedPreferences prefs;
	private SyncCallback listener;

	public DeptUserSyncThread(int ownerId, int enterpriseId, int departmentId, SharedPreferences prefs) {
		this.ownerId = ownerId;
		this.enterpriseId = enterpriseId;
		this.prefs = prefs;
		this.departmentId = departmentId;
		dbHelper = ImDatabaseHelper.getInstance(ECloudApp.getInstance());
	}

	public void setListener(SyncCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		FileLogger.writeLog("员工与部门关系同步线程开始");
		ArrayList<UserDetail> allDeptUsers = new ArrayList<UserDetail>();
		int pageIndex = 0;// 当前的批次
		long downStart = System.currentTimeMillis();
		// Each pass that does not break takes exactly one batch. If nothing arrives within a
		// 40-second wait while running is still true, the loop ends anyway, and the records
		// gathered so far are saved.
		while (true) {
			ArrayList<UserDetail> list = null;
			synchronized (batches) {
				if (batches.isEmpty()) {
					if (!running) {
						break;
					} else {
						try {
							batches.wait(1000 * 40);
						} catch (InterruptedException e) {
						}
					}
				}
				if (!batches.isEmpty()) {
					list = batches.remove(0);
				} else {
					break;
				}
			}
			// A null batch from onData is skipped here but still counts as a page.
			if (list != null) {
				allDeptUsers.addAll(list);
			}
			System.out.println(pageIndex);
			// Counts the batches taken, so the logged total pages equals the number of onData
			// calls consumed.
			pageIndex++;
		}
		FileLogger.writeLog("员工与部门关系同步下载结束");
		// 下载首部门关系完成，进入同步状态
		ECloudApp app = ECloudApp.getInstance();
		app.setDownloadStep(3);
		Intent intent = new Intent();
		intent.setAction("com.cyroza.ecloud.im.download.step");
		intent.putExtra("step", 3);
		app.sendBroadcast(intent);
		// 执行同步，保存数据。
		ProgressDialogManager.showProgress();
		saveDeptUsers(allDeptUsers);
		// running is still true only when the loop ended on a 40-second timeout, so a partial
		// download is saved but the department is not marked synced.
		if (!running) {
			ECloudApp.getInstance().getCacheData().markDeptUserSynced(departmentId);
			OrganizationDao.getInstance().saveCompany();
		}
		if (listener != null) {
			listener.onComplete();
		}

		if (converter != null) {
			converter = null;
		}
		System.gc();
		System.runFinalization();
		Log.i("ecloud", "员工与部门关系同步线程结束，total pages=" + pageIndex);
		FileLogger.writeLog("员工与部门关系同步线程结束，total pages=" + pageIndex + "，用时:" + (System.currentTimeMillis() - downStart) / 1000 + "秒");
	}

	/**
	 * For each record, age 1 or 2 means the record is replaced in both im_dept_user and im_user,
	 * keyed by gender as deptid and userType as user_id. Any other age deletes that
	 * department-user link. A repeated record simply overwrites its rows. An exception rolls back
	 * the whole batch of writes.
	 */
	private void saveDeptUsers(ArrayList<UserDetail> allUsers) {
		Object[] o = new Object[5];
		// im_dept_user
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		// Created per save; run sets it back to null after the save.
		converter = new PinyinConverter();
		db.beginTransaction();
		try {
			for (Iterator<UserDetail> it = allUsers.iterator(); it.hasNext();) {
				UserDetail user = it.next();
				o[0] = user.getGender();
				o[1] = user.getUserType();
				o[2] = user.getRank();
				o[3] = user.getExperience();
				o[4] = user.getFollowers();

				if (user.getAge() == 1 || user.getAge() == 2) {
					ContentValues deptUserValues = new ContentValues();
					deptUserValues.put("rank_id", user.getRank());
					deptUserValues.put("work_id", user.getExperience());
					deptUserValues.put("region_id", user.getFollowers());
					deptUserValues.put("deptid", user.getGender());
					deptUserValues.put("user_id", user.getUserType());
					NBSSQLiteInstrumentation.replace(db, "im_dept_user", null, deptUserValues);
					// im_user
					ContentValues userValues = new ContentValues();
					userValues.put("usercode", user.getNickname());
					userValues.put("username", user.getHometown());
					userValues.put("album", user.getAvatarUrl());
					userValues.put("enterpriseid", enterpriseId);
					userValues.put("sex", user.getScore());
					userValues.put("username_en", user.getSignature());
					// The pinyin column is derived from the same value stored as username.
					userValues.put("pinyin", converter.convert(user.getHometown()));
					userValues.put("user_id", user.getUserType());
					NBSSQLiteInstrumentation.replace(db, "im_user", null, userValues);
				} else {
					db.execSQL("delete from im_dept_user where deptid=? and user_id=?", new Object[] { user.getGender(), user.getUserType() });
				}

				// Drops each record once written, so after a successful pass the list is empty.
				it.remove();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 添加同步数据批次
	 * @param batch
	 *            下载的原始数据
	 * @param finish
	 *            本批次是否是尾批次
	 */
	public void onData(ArrayList<UserDetail> batch, boolean finish) {
		// Sets running and adds the batch under the same lock that run waits on, so the worker
		// never sees finish without its batch. The final batch is still queued and saved.
		synchronized (batches) {
			if (finish) {
				running = false;
			}
			batches.add(batch);
			batches.notifyAll();
		}
	}
}
