/*
 * Click listener that opens an app-market search for a keyword fixed at construction. It launches
 * the search through the browser fragment, then closes the DialogHelper dialog, all between the
 * trace engine's enter and exit hooks.
 */
package com.cyroza.ecloud.ec.brower;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyroza.ecloud.utils.DialogHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class MarketSearchClickListener implements View.OnClickListener {

    final OaBrowserFragment browserFragment;

    private final String searchKeyword;

    MarketSearchClickListener(OaBrowserFragment browserFragment, String searchKeyword) {
        this.browserFragment = browserFragment;
        this.searchKeyword = searchKeyword;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Uri uri = Uri.parse("market://search?q=" + searchKeyword);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        browserFragment.startActivity(intent);
        // The dialog is closed only after startActivity returns.
        DialogHelper.getInstance(browserFragment.context).dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
