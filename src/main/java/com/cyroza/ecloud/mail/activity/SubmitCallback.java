/*
 * Handles the mail service's answer to a submit. A "success" status saves the credentials, starts
 * the mail service and closes the form; any other status is shown as an error. It runs on an
 * OkHttp thread and reaches the screen only through the presenter's view, which may already be
 * null.
 */
package com.cyroza.ecloud.mail.activity;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.mail.MailAccount;
import com.cyroza.ecloud.mail.service.MailServiceProxy;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;

@NBSInstrumented
class SubmitCallback implements Callback {
    final MailInfoContract.MailInfoPresenter presenter;

    SubmitCallback(MailInfoContract.MailInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A response body can be read only once, so it is kept as a string for both parsing and
        // logging.
        String json = response.body().string();
        // The screen may be closed before the answer comes; the account is still saved and bound.
        MailInfoContract.MailInfoView view = presenter.view;
        // Stays null when the body is not JSON or lacks the key. A null status falls through to
        // the auth-failure branch.
        String status = null;
        try {
            status = NBSJSONObjectInstrumentation.init(json).getString(MailAccount.MailJsonKeys.statusKey);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log(json);
        }

        if (MailAccount.MailJsonKeys.successValue.equals(status)) {
            OrganizationDao dao = OrganizationDao.getInstance();

            // With no store the credentials cannot be saved, so the user gets the not-ready error
            // and nothing is started.
            if (dao == null) {
                if (view != null)
                    view.showError(MailAccount.MailResultCode.resultNotReady);
            } else {
                dao.saveLoginCredential(presenter.userId, presenter.username, presenter.password);

                // The credential is read back from the store, so the service starts with the
                // values that were saved.
                MailAccount account = OrganizationDao.getInstance().getLoginCredential(presenter.userId);

                // Falls back to the application context when the screen is gone. This
                // MailServiceProxy is the service-package class, not the private proxy inside
                // IMailService.
                MailServiceProxy.start(view != null ? view.getHostContext() : ECloudApp.getInstance(),
                        null, account, presenter.userId);

                if (view != null)
                    view.finishScreen();
            }
        } else if (view != null) {
            view.showError(MailAccount.MailResultCode.resultAuthFailed);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures use the same code as rejected credentials.
        MailInfoContract.MailInfoView view = presenter.view;
        if (view != null)
            view.showError(MailAccount.MailResultCode.resultAuthFailed);
    }
}
