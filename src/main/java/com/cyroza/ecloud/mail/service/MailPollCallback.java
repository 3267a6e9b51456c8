package com.cyroza.ecloud.mail.service;

import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import e.ay;
import e.k;
import e.l;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱拉取消息接口回调
 */
@NBSInstrumented
class MailPollCallback implements l {

    final MailServiceStub stub;

    MailPollCallback(MailServiceStub stub) {
        this.stub = stub;
    }

    @Override
    public void a(k call, ay response) throws IOException {
        String mailInfo = response.h().g();

        // The default of 1 covers any status other than success and unparsable bodies. Only
        // success keeps the body.
        int eventType = 1;
        try {
            JSONObject jsonObject = new JSONObject(mailInfo);
            if ("success".equals(jsonObject.getString("status"))) {
                eventType = 0;
            } else {
                eventType = 1;
                mailInfo = null;
            }

            // Status "false" overrides the type to 2, with no body, and ends polling.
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
    public void a(k call, IOException e) {
        // Reports 1 with no body, the same as a bad response.
        stub.notifyListeners(1, null);
    }
}
