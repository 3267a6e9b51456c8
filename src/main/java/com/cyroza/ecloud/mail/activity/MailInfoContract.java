/*
 * Ties the mail account form to a presenter. The view supplies trimmed field text and shows hints,
 * errors and the submit state. The presenter validates the two fields, remembers the last valid
 * values and sends them to the mail service. Validation runs after each edit or focus loss. submit
 * builds the service URL and queues an asynchronous GET whose answer goes to SubmitCallback.
 */
package com.cyroza.ecloud.mail.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.ecloud.mail.MailAccount;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MailInfoContract {

    public static final int MODE_NEW = 0;

    public static final int MODE_EDIT = 1;

    interface MailInfoView {
        String getUsername();

        String getPassword();

        void setUsernameHintVisible(boolean visible);

        void setPasswordHintVisible(boolean visible);

        void setSubmitEnabled(boolean enabled);

        Context getHostContext();

        void finishScreen();

        public void showError(int errorCode);
    }

    public static class MailInfoPresenter {
        /**
         * Null after detach. SubmitCallback reads it once per answer and checks it for null.
         */
        MailInfoView view;

        /**
         * Overwritten only by a valid value. Clearing a field keeps the previous value here, while
         * the valid flag keeps submit disabled.
         */
        String username;
        String password;

        int userId;

        private OkHttpClient client;

        private boolean usernameValid = false;
        private boolean passwordValid = false;

        /**
         * The field initializer runs during construction, so the callback holds this presenter
         * from the start.
         */
        private Callback responseCallback = new SubmitCallback(this);

        public MailInfoPresenter(MailInfoView view) {
            this.view = view;
        }

        public void validateUsername() {
            String curUsername = view.getUsername();

            if (!TextUtils.isEmpty(curUsername)) {
                usernameValid = true;
            } else {
                usernameValid = false;
            }

            view.setUsernameHintVisible(usernameValid);

            if (usernameValid) {
                this.username = curUsername;
            }

            updateSubmitEnabled();
        }

        public void validatePassword() {
            String curPassword = view.getPassword();

            if (!TextUtils.isEmpty(curPassword)) {
                passwordValid = true;
            } else {
                passwordValid = false;
            }

            view.setPasswordHintVisible(passwordValid);

            if (passwordValid) {
                this.password = curPassword;
            }

            updateSubmitEnabled();
        }

        private void updateSubmitEnabled() {
            // Submit is enabled only when both fields last validated as non-empty.
            view.setSubmitEnabled(passwordValid && usernameValid);
        }

        public void submit(int userId) {
            this.userId = userId;

            // One client is built on the first submit and reused afterwards.
            if (client == null) {
                client = new OkHttpClient.Builder().build();
            }

            String url = MailAccount.buildServiceUrl(username, password, userId);

            // buildServiceUrl returns null on any encryption or encoding error; no request is sent
            // then.
            if (url == null) {
                Log.e("Mail Service", "URL Encrypt ERROR !!!");
                return;
            }

            Request request = new Request.Builder().url(url).method("GET", (RequestBody) null).build();
            // enqueue returns at once, and SubmitCallback runs later on an OkHttp worker thread.
            // That is why the view's error path hops to the UI thread.
            client.newCall(request).enqueue(responseCallback);
        }

        public void detach() {
            this.view = null;
        }

    }


}
