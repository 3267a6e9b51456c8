/*
 * Handles a pick in the font dialog. It stores the chosen position as the font index in the app
 * settings, shows the matching name from fontNames, saves the configuration for the current user
 * through OrganizationDao, and closes the dialog.
 */
package com.cyroza.ecloud;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FontItemClickListener implements AdapterView.OnItemClickListener {
    final CommonActivity activity;
    private final Dialog dialog;

    FontItemClickListener(CommonActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The NBSEventTraceEngine enter and exit calls bracket the whole handler, so the exit call
        // must stay last.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        this.activity.app.getSettingsData().setFontIndex(position);
        // The label index is read back from the settings, so it shows whatever setFontIndex kept.
        // That index must be valid for fontNames, or the array access throws.
        this.activity.fontText.setText(this.activity.fontNames[this.activity.app.getSettingsData().getFontIndex()]);
        OrganizationDao.getInstance().saveConfig(this.activity.app.getDataManager().getUserId());
        this.dialog.dismiss();
        NBSEventTraceEngine.onItemClickExit();
    }
}
