/*
 * Handles a pick in the font-size dialog. It stores the position as the font size index, shows the
 * matching fontSizeNames entry, closes the dialog and then saves the configuration for the current
 * user through OrganizationDao.
 */
package com.cyroza.ecloud;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FontSizeItemClickListener implements AdapterView.OnItemClickListener {
    final CommonActivity activity;
    private final Dialog dialog;

    FontSizeItemClickListener(CommonActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        this.activity.app.getSettingsData().setFontSizeIndex(position);
        // The index is read back from the settings rather than taken from position, and it must
        // lie within fontSizeNames or the lookup throws.
        this.activity.fontSizeText.setText(this.activity.fontSizeNames[this.activity.app.getSettingsData().getFontSizeIndex()]);
        // Here the dialog closes before saveConfig runs, the reverse of the order in the font
        // listener.
        this.dialog.dismiss();
        OrganizationDao.getInstance().saveConfig(this.activity.app.getDataManager().getUserId());
        NBSEventTraceEngine.onItemClickExit();
    }
}
