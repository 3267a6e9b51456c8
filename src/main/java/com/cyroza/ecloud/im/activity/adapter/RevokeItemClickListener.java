/*
 * Item click handler for a message's revoke dialog. Picking the revoke label sets contenttype to 0
 * on the message's row in im_chat_content, then tells the option listener the message was revoked.
 * Any other label is passed on as an ordinary option, and either way the dialog is dismissed.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.store.ImDatabaseHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
class RevokeItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    RevokeItemClickListener(ChatAdapter.RevokeDialogHolder revokeDialogHolder, ArrayAdapter arrayAdapter, Dialog dialog) {
        this.owner = revokeDialogHolder;
        adapter = arrayAdapter;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The item is compared with the localized revoke string, so the match follows the current
        // language.
        if (owner.chatAdapter.context.getResources().getString(R.string.revoke).equals(adapter.getItem(position))) {
            ImDatabaseHelper imDatabaseHelper = ImDatabaseHelper.getInstance(owner.chatAdapter.context);
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("contenttype", Integer.valueOf(0));
            SQLiteDatabase database = imDatabaseHelper.getWritableDb("gome_ecloud");
            String[] whereArgs = new String[1];
            // The row is matched on msg_id using the message's creation time, turned into a
            // string.
            whereArgs[0] = String.valueOf(owner.message.getCreatedTime());
            // The check passes for any non-null database, so the update goes through the tracing
            // wrapper, which runs the same update while recording it.
            if(database instanceof SQLiteDatabase){
            	 NBSSQLiteInstrumentation.update(database, "im_chat_content",contentvalues,"msg_id = ?",whereArgs);
            }else{
            	 database.update("im_chat_content",contentvalues,"msg_id = ?",whereArgs);
            }
            // The listener is told only after the database write, and it receives the message's
            // view holder.
            owner.chatAdapter.messageOptionListener.onMessageRevoked(owner.viewHolder);
            dialog.dismiss();
        } else {
            String item = (String) adapter.getItem(position);
            owner.chatAdapter.messageOptionListener.onOptionSelected(item, owner.viewHolder);
            dialog.dismiss();
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    final ChatAdapter.RevokeDialogHolder owner;
    private final ArrayAdapter adapter;
    private final Dialog dialog;
}
