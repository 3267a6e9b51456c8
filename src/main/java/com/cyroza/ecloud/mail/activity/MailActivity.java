/*
 * Opens the mail web page in the browser activity. When the loaded page is the logon form, it runs
 * a script that fills the username and password fields. A cover view hides the web content until
 * the first page finishes loading, and again while the logon form is first filled. loginAttempted
 * separates that first logon page from later ones, which are refilled without the cover.
 */
package com.cyroza.ecloud.mail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.brower.BrowserActivity;
import com.cyroza.ecloud.mail.MailAccount;
import com.cyroza.ecloud.store.OrganizationDao;

public class MailActivity extends BrowserActivity {
    public static final String owaUrl = "https://203.0.113.10/owa";
    private static final String autoLoginScript = "javascript:void((function(){document.getElementById(\"username\").value = \"%s\";document.getElementById(\"password\").value = \"%s\";document.getElementsByName(\"logonForm\")[0].submit();})())";
    private static final String fillScript = "javascript:void((function(){document.getElementById(\"username\").value = \"%s\";document.getElementById(\"password\").value = \"%s\";})())";

    private View coverView;

    private boolean loginAttempted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWebView();

        coverView = findViewById(R.id.cover);
        // Covers the WebView until onPageFinished hides it.
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Every finished page hides the cover first; the logon branch below may show it again.
        coverView.setVisibility(View.GONE);

        // A page whose address contains "logon.aspx" is taken as the login form.
        if (url.contains("logon.aspx")) {

            // On the first logon page the cover is shown, and it stays up after the fill script
            // runs until another page finishes loading. It is dropped at once only when no
            // credential is stored for the inherited userId.
            if (!loginAttempted) {
                coverView.setVisibility(View.VISIBLE);

                MailAccount account = OrganizationDao.getInstance().getLoginCredential(userId);

                if (account == null) {
                    coverView.setVisibility(View.GONE);
                    return;
                }

                view.loadUrl(
                        String.format(fillScript, "placeholder_user", "placeholder_password"));

                loginAttempted = true;
            } else {
                // Later logon page loads refill the fields without showing the cover, and do
                // nothing when no credential is stored.
                MailAccount account = OrganizationDao.getInstance().getLoginCredential(userId);

                if (account == null) {
                    return;
                }

                view.loadUrl(String.format(fillScript, "placeholder_user", "placeholder_password"));
            }
        }

    }

    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        StringBuilder builder = new StringBuilder(context.getString(R.string.mail_owa_url));  //load email page from here
        Intent intent = new Intent(context, MailActivity.class);
        // The window title and the page address travel as the "titlename" and "url" extras.
        intent.putExtra("titlename", context.getResources().getString(R.string.mail));
        intent.putExtra("url", builder.toString());
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

}
