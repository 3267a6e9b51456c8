/*
 * Checkbox callback for the search result list. A check marks the node in the controller with the
 * search flag set, and an uncheck unmarks it and calls unfoldGroupNode. Unlike the item click
 * path, it applies no origin 200 rule and leaves selectedItem untouched.
 */
package com.cyroza.ecloud.im.activity;

import com.cyroza.ecloud.im.activity.adapter.ContactSelectAdapter;

import java.util.ArrayList;

class GroupSelectionListener implements ContactSelectAdapter.SelectionListener {

    final ContactSelectActivity activity;

    GroupSelectionListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onItemChecked(ContactTreeNode node, boolean checked) {
        node.setExpanded(checked);

        if (checked) {
            activity.controller.markSelected(node, true);
        } else {
            activity.controller.unmarkSelected(node, true);
            activity.unfoldGroupNode(node);
        }

        activity.selectLastItem(true);

        activity.searchAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty, so batch checks from the search adapter change no state.
     */
    @Override
    public void onItemsChecked(ArrayList<ContactTreeNode> nodes, boolean checked) {

    }
}
