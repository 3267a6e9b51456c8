/*
 * Turns each HTTP poll response into an event code and passes it to the stub's registered
 * listeners. Only code 0 carries the JSON body. Code 1 covers a non-success status, an unparseable
 * body or a network failure, and carries null. Code 2, for status "false", also carries null and
 * ends the poll thread through the stub.
 */
package com.cyroza.ecloud.mail.service;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱拉取消息接口回调
 */
@NBSInstrumented
class MailPollCallback implements Callback {

    final MailServiceStub stub;

    MailPollCallback(MailServiceStub stub) {
        this.stub = stub;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String mailInfo = response.body().string();

        int eventType = 1;
        try {
            JSONObject jsonObject = new JSONObject(mailInfo);
            if ("success".equals(jsonObject.getString("status"))) {
                eventType = 0;
            } else {
                eventType = 1;
                mailInfo = null;
            }

            // Checked after the success test, so status "false" replaces the 1 set above; any
            // other non-success status stays 1.
            if ("false".equals(jsonObject.getString("status"))) {
                eventType = 2;
                // 停止邮箱消息轮询
                try {
                    stub.startSync();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            mailInfo = null;
            e.printStackTrace();
        }

        stub.notifyListeners(eventType, mailInfo);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        stub.notifyListeners(1, null);
    }
}
