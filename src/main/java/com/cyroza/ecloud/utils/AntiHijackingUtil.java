/*
 * Decides whether this app is in the foreground by finding the package on top. On Lollipop and
 * later it uses getTopProcessName, which scans running processes for a foreground one whose
 * processState field, read by reflection, equals 2; earlier versions use the top activity of the
 * most recent task. Each isForeground call also adds every installed system app's package to a
 * static whitelist that only grows, and a top package found there also counts as foreground. When
 * another app is on top, its label or package name is stored through ECloudApp.setDeviceId.
 */
package com.cyroza.ecloud.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.ecloud.ECloudApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 防劫持工具：检测栈顶应用是否为本应用。
 * 5.0以下用RunningTasks获取栈顶活动，5.0及以上用RunningAppProcessInfo获取前台进程。
 */
public class AntiHijackingUtil {
	public static final String TAG = "AntiHijackingUtil";

	// 用于取得安装在手机上的应用及应用名称
	private static PackageManager packageManager;

	private List<ApplicationInfo> installedApps;
	// 白名单：系统应用的包名，在前台时不算作劫持
	private static List<String> whitelist = new ArrayList<String>();

	/**白名单的设置*/
	public static void setWhitelist(List<String> whitelist) {
	}

	/**
	 * 检测是否栈顶活动
	 *判断当前应用程序处于前台还是后台
	 * @param context
	 * @return
	 */
	public static boolean isForeground(Context context) {
		packageManager = context.getPackageManager();
		boolean isForeground = false ;
		List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		// 对安装的应用进行排序，并把系统应用加入白名单
		Collections.sort(installedApps,new ApplicationInfo.DisplayNameComparator(packageManager));
		List<String> applist = new ArrayList<String>();
		for (ApplicationInfo app : installedApps) {
			// The contains check keeps repeated calls from adding duplicates to the shared
			// whitelist.
			if ((app.flags & app.FLAG_SYSTEM) != 0 && !whitelist.contains(app.packageName)) {
				whitelist.add(app.packageName);
			}
		}
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		String currentApp = "NULL";
		int sdkVersion = 0;
		try {
			// If the SDK string does not parse, sdkVersion stays 0 and the pre-Lollipop branch is
			// taken.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			currentApp = getTopProcessName(context);
		}else {
			ActivityManager.RunningTaskInfo mRunningTaskInfo = mActivityManager.getRunningTasks(1).get(0);
			ComponentName mComponentName = mRunningTaskInfo.topActivity;
			// 这里取得栈顶部的活动
			currentApp = mComponentName.getPackageName();
		}
		// currentApp is null when getTopProcessName matched no process; the method then returns
		// false.
		if (currentApp != null) {
			if( currentApp.equals(context.getPackageName()) ){
				isForeground = true ;
			}  else {
				//currentApp返回的是包名，需要通过包管理器来得到app名称
				String appLabel = "";
				try {
					ApplicationInfo info = packageManager.getApplicationInfo(currentApp, PackageManager.GET_META_DATA);
					appLabel = packageManager.getApplicationLabel(info).toString();
				} catch (PackageManager.NameNotFoundException e) {//appInfo为空
					e.printStackTrace();
				}

				// Falls back to the package name when the label lookup failed or returned an empty
				// label.
				if (!TextUtils.isEmpty(appLabel)) {
					ECloudApp.getInstance().setDeviceId(appLabel);
				} else {
					ECloudApp.getInstance().setDeviceId(currentApp);
				}
				isForeground =false ;
			}
//            前台应用在白名单（系统应用）中时也视为前台
			for (String application : whitelist) {
				if (application.equals(currentApp)) {
					isForeground = true;
				}
			}
		}

		return isForeground ;
	}

	/**
	 * 返回栈顶的进程名
	 * @return
	 */
	public static String getTopProcessName(Context context) {
		String topProcessName = null;
		Field processStateField = null;

		// If this lookup fails, processStateField stays null and getInt throws inside the loop.
		// That exception is caught, so processState stays null for every process and the method
		// returns null.
		try {
			processStateField = ActivityManager.RunningAppProcessInfo.class
					.getDeclaredField("processState");
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<ActivityManager.RunningAppProcessInfo> processInfoList = ((ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : processInfoList) {

			if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				continue;
			}

			boolean isTopProcess = false;

			Integer processState = null;
			try {
				processState = processStateField.getInt(process);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (processState != null && processState == 2) {
				isTopProcess = true;
			}

			if (isTopProcess) {
				topProcessName = process.processName;
				break;
			}

		}//end for

		return topProcessName;
	}


}
