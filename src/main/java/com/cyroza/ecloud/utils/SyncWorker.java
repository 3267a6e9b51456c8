/*
 * A background thread that fetches the robot menu text for one user over HTTP GET and saves it.
 * run builds a signed URL from the robot_url resource and stores that URL in holder.key. On a 200
 * reply it appends each line onto holder.name, wraps the text in a ChatSetting saved through
 * RobotMenuStore, and tells holder.listener the menu loaded. A non-200 reply or any exception
 * reports failure to the listener instead. All results pass through fields of the shared
 * SyncHelper, so those fields are written from this worker thread.
 */
package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.AppConstants;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ChatSetting;
import com.cyroza.ecloud.store.RobotMenuStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
class SyncWorker extends Thread {
    private final int userId;
    /**
     * run writes key, name, info and store on this object and reads its listener.
     */
    final SyncHelper holder;

    SyncWorker(SyncHelper holder, int userId) {
        this.holder = holder;
        this.userId = userId;

    }


    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            // t and guid are read from the clock separately, both in whole seconds. For example,
            // 1234567890123 ms gives "1234567890". They can differ by one if a second boundary
            // passes between the two reads.
            String guid = String.valueOf(System.currentTimeMillis() / 1000);

            String signtrue = AppConstants.buildSignature(userId, t, guid);
            StringBuilder builder = new StringBuilder(ECloudApp.getInstance().getResources().getString(R.string.robot_url));
            // The four %s slots are filled in order by userId, t, guid and the signature, with no
            // URL encoding.
            builder.append("/robotmenu/?userid=%s&t=%s&guid=%s&mdkey=%s");
            builder.append("&type=1");
            holder.key = String.format(builder.toString(), userId, t, guid, signtrue);
            URL url = new URL(holder.key);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "close");
            conn.connect();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line terminators, so '\n' is added back after each line, the
                    // last one included.
                    holder.name = holder.name + line + "\n";
                }
                holder.info = new ChatSetting();
                holder.info.setStatus(userId);
                holder.info.setDescription(holder.name);
                holder.store = RobotMenuStore.getInstance();
                holder.store.saveRobotMenu(holder.info);
                is.close();
                // The listener is checked for null before each call, so a holder without one still
                // gets the menu saved.
                if (holder.listener != null) {
                    holder.listener.onMenuLoaded(userId);
                }
            } else if (holder.listener != null) {
                holder.listener.onMenuLoadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from URL building, the connection or the store all end here, and are
            // reported as onMenuLoadFailed when a listener is set.
            if (holder.listener != null) {
                holder.listener.onMenuLoadFailed();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

}
