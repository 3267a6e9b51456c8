/*
 * Uncaught-exception handler that logs a crash, shows a toast, then tears the app down. setContext
 * must be called before any crash, because both this class and CrashToastThread use that context.
 * On a crash it prints the trace, starts the toast thread and appends the trace to a daily log
 * file. It then waits, either stops CommunicationService or schedules a relaunch of
 * WelcomeActivity, finishes every tracked activity and kills the process.
 */
package com.cyroza.ecloud;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static CrashHandler INSTANCE = new CrashHandler();
    Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
        try {
            // Waits 1.5 seconds before shutting down, which gives the toast thread started in
            // handleException time to show its message.
            Thread.sleep(1500);
            // Restart through an alarm only while the app is running with more than two activities open
            if (ECloudApp.getInstance().isExiting() || ECloudApp.activityStack.size() <= 2) {
                // If the app is exiting or has two or fewer activities on the stack, the
                // communication service is sent the STOP action instead of a relaunch being
                // scheduled.
                Intent intent = new Intent(this.context, CommunicationService.class);
                intent.setAction("com.cyroza.ecloud.communication.STOP");
                this.context.startService(intent);
            } else {
                Intent restartIntent = new Intent();
                restartIntent.setClassName("com.cyroza.ecloud", "com.cyroza.ecloud.WelcomeActivity");
                ((AlarmManager) this.context.getSystemService("alarm")).set(AlarmManager.RTC, System.currentTimeMillis() + 1000, PendingIntent.getActivity(this.context.getApplicationContext(), 0, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT));
            }
            for (Activity activity : ECloudApp.activityStack) {
                if (activity != null) {
                    activity.finish();
                }
            }
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            // If any shutdown step throws, the trace is only printed, and the process may not be
            // killed here.
            e.printStackTrace();
        }
    }

    /**
     * Returns false only for a null throwable, in which case no toast or log is produced;
     * uncaughtException ignores the result.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        ex.printStackTrace();
        new CrashToastThread(this).start();
        saveCrashLog(ex);
        return true;
    }

    private void saveCrashLog(Throwable throwable) {
        // Nothing is written when external storage is not mounted, and any I/O failure is silently
        // dropped.
        if (CtxStorageUtils.isExternalStorageMounted()) {
            try {
                StringWriter writer = new StringWriter();
                throwable.printStackTrace(new PrintWriter(writer));
                String info = new StringBuilder(String.valueOf(new Date().toString())).append("\n").append(writer.toString()).append("\n").toString();
                // There is one file per calendar day, named from the yyyy-MM-dd pattern plus
                // "-bug.log". The writer opens in append mode, so a later crash on the same day is
                // added below earlier ones.
                File file = new File(CtxStorageUtils.ctxRootPath, new StringBuilder(String.valueOf(DATE_FORMAT.format(Calendar.getInstance().getTime()))).append("-bug.log").toString());
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileWriter fileWriter = new FileWriter(file, true);
                fileWriter.write(info);
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
            }
        }
    }
}
