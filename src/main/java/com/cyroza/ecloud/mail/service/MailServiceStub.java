/*
 * Binder object in the service process that polls a mail URL on a background thread. bindAccount
 * builds the GET request and starts or wakes PollThread. PollThread enqueues the request on OkHttp
 * and then waits pollIntervalMs before repeating. MailPollCallback routes each result to
 * notifyListeners, which calls every registered IMailFilter. startSync interrupts the thread and
 * ends polling, stopSync wakes it for an early poll, and setSyncInterval takes effect at the next
 * wait.
 */
package com.cyroza.ecloud.mail.service;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.cyroza.ecloud.mail.MailAccount;
import com.cyroza.ecloud.mail.aidl.IMailFilter;
import com.cyroza.ecloud.mail.aidl.IMailService;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 邮箱服务端服务
 */
public class MailServiceStub extends IMailService.Stub {

    private Context context;
    /**
     * A concurrent queue, because binder threads register listeners while OkHttp callback threads
     * iterate them.
     */
    private ConcurrentLinkedQueue<IMailFilter> listeners = new ConcurrentLinkedQueue<IMailFilter>();

    /** 邮箱服务消息轮询线程 */
    private PollThread pollThread;
    /** 邮箱服务消息轮询的时间间隔 */
    private long pollIntervalMs = MailServiceProxy.DEFAULT_INTERVAL_MS;
    private OkHttpClient httpClient;
    private Request request;

    private Callback callback = new MailPollCallback(this);

    /** 邮箱服务消息轮询线程 */
    private static class PollThread extends Thread {

        MailServiceStub stub;

        PollThread(MailServiceStub stub) {
            this.stub = stub;
        }

        @Override
        public void run() {
            // The request field is read on each pass, so a request rebuilt by bindAccount is used
            // from the next enqueue.
            for (;;) {
                stub.httpClient.newCall(stub.request).enqueue(stub.callback);

                try {
                    synchronized (this) {
                        // The interval is read at each wait; a notify from bindAccount or stopSync
                        // ends the wait early and polls at once.
                        wait(stub.pollIntervalMs);
                    }
                } catch (InterruptedException e) {
                    // 强制停止轮询
                    e.printStackTrace();
                    // An interrupt from startSync ends the thread; the next bindAccount creates a
                    // new one.
                    return;
                }
            }
        }

    }

    void notifyListeners(int eventType, String jsonString) {
        for (IMailFilter listener : listeners) {
            try {
                listener.applyFilter(eventType, jsonString);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public MailServiceStub(Context context) {
        this.context = context;
    }

    /**
     * 绑定企业邮箱，并进行首次邮件拉取，然后开始间隔性拉取邮箱邮件
     */
    @Override
    public void bindAccount(String username, String password, int bindMode) throws RemoteException {
        if (httpClient == null) {
            // The client is built once and reused; RetryInterceptor(2) allows up to three attempts
            // per poll.
            httpClient = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(2)).build();
        }

        String bindUrl = MailAccount.buildServiceUrl(username, password, bindMode);
        if(bindUrl == null){
            Log.e("Mail Service","url encode ERROR !!!");
        }else{
            request = new Request.Builder().url(bindUrl).method("GET", (RequestBody) null).build();
            // A terminated thread cannot be restarted, so it is replaced; a live thread is only
            // woken so it polls with the new request.
            if (pollThread == null || pollThread.getState() == Thread.State.TERMINATED)
                pollThread = new PollThread(this);

            if (!pollThread.isAlive()) {
                pollThread.start();
            } else {
                synchronized (pollThread) {
                    pollThread.notify();
                }
            }
        }

    }

    @Override
    public void startSync() throws RemoteException {
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    @Override
    public void stopSync() throws RemoteException {
        if (pollThread != null) {
            synchronized (pollThread) {
                pollThread.notify();
            }
        }
    }

    @Override
    public void setSyncInterval(long milliseconds) throws RemoteException {
        pollIntervalMs = milliseconds;
    }

    @Override
    public void registerListener(IMailFilter listener) throws RemoteException {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void unregisterListener(IMailFilter listener) throws RemoteException {
        listeners.remove(listener);
    }

}
