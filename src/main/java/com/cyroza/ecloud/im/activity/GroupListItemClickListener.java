/*
 * Handles taps in the search result list and edits that list in place. A type 0 node expands by
 * inserting its children right below itself, or collapses through the activity. A type 1 node
 * toggles selection through the controller's marks with the search flag set to true. Nodes with
 * hidden contact info only get a non-cancelable notice.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.ContactSorter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
class GroupListItemClickListener implements AdapterView.OnItemClickListener {

    final ContactSelectActivity activity;

    GroupListItemClickListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // This indexes searchResults, which the expand path grows, so positions after an expanded
        // node shift by its child count.
        final ContactTreeNode node = activity.searchResults.get(position);
        if (ContactFlags.isContactInfoHidden(node.getCount())) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(activity.getResources().getString(R.string.hint));
            dialog.setMessage(node.getName() + activity.getResources().getString(R.string.setting_msg_mask));
            dialog.setCancelable(false);
            dialog.setPositiveButton(activity.getResources().getString(R.string.ok), new GroupMaskDialogClickListener(this));
            dialog.show();
            NBSEventTraceEngine.onItemClickExit();
            return;
        }

        if (node.getType() == 0) {
            // For type 0 nodes the checked flag means the node is already expanded here, so a
            // second tap collapses it.
            if (node.isChecked()) {
                activity.collapseGroupNode(node);
                activity.searchAdapter.notifyDataSetChanged();
            } else {
                ArrayList<ContactTreeNode> contactNodes = node.getChildren();
                if ((contactNodes != null) && (contactNodes.size() > 0)) {
                    ContactSorter.sortWithPriority(contactNodes);
                    // Children go right after the node, e.g. tapping position 2 with three
                    // children puts them at 3, 4 and 5. The node is marked expanded even when it
                    // has none.
                    activity.searchResults.addAll(position + 1, contactNodes);
                }
                node.setChecked(true);
                activity.searchAdapter.notifyDataSetChanged();
            }
        } else if (node.getType() == 1) {
            if (node.isExpanded()) {
                activity.controller.unmarkSelected(node, true);
                node.setExpanded(false);
                activity.unfoldGroupNode(node);
                activity.selectedItem = null;
            } else {
                // With origin 200 the previous selectedItem is unmarked and passed to
                // unfoldGroupNode before the new node is marked, which keeps one selection.
                if ((activity.origin == 200) && (activity.selectedItem != null)) {
                    ContactTreeNode previous = activity.selectedItem;
                    activity.controller.unmarkSelected(previous, true);
                    previous.setExpanded(false);
                    activity.unfoldGroupNode(previous);
                }
                activity.controller.markSelected(node, true);
                node.setExpanded(true);
                activity.selectedItem = node;
            }

            activity.selectLastItem(true);
            activity.searchAdapter.notifyDataSetChanged();
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
