/*
 * Checkbox callbacks for the contact list adapter. Each check or uncheck updates the node's
 * expanded flag, the activity's selection view and selectedSet, and the controller's marks, then
 * refreshes the list and passes activity.contacts to refreshContacts. The single-node path applies
 * the origin 200 one-selection rule and tracks selectedItem, while the batch path does neither.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.cyroza.ecloud.im.activity.adapter.ContactSelectAdapter;

import java.util.ArrayList;

class ContactSelectionListener implements ContactSelectAdapter.SelectionListener {

    final ContactSelectActivity activity;

    ContactSelectionListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onItemChecked(ContactTreeNode node, boolean checked) {
        // The keyboard is hidden first, so a checkbox tap during a search also closes the input.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        node.setExpanded(checked);
        activity.updateSelection(node, checked);
        if (checked) {
            // With origin 200, checking a node first clears the previous selectedItem everywhere,
            // which leaves a single selection.
            if ((activity.origin == 200) && (activity.selectedItem != null)) {
                activity.selectedItem.setExpanded(false);
                activity.updateSelection(activity.selectedItem, false);
                activity.selectedSet.remove(activity.selectedItem);
                activity.controller.unmarkSelected(activity.selectedItem, false);
            }
            activity.controller.markSelected(node, false);
            activity.selectedSet.add(node);
            activity.selectAdd(node);
            activity.selectedItem = node;
        } else {
            activity.selectedSet.remove(node);
            activity.controller.unmarkSelected(node, false);
            // Unchecking any node clears selectedItem, even when that node was not the tracked
            // one.
            activity.selectedItem = null;
        }

        activity.selectLastItem(true);
        activity.contactAdapter.notifyDataSetChanged();

        activity.controller.refreshContacts(activity.contacts);
    }

    @Override
    public void onItemsChecked(ArrayList<ContactTreeNode> nodes, boolean checked) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        // Each node is handled on its own with the same flag, so the whole batch ends up checked
        // or unchecked, and selectedItem keeps its value.
        for (ContactTreeNode node : nodes) {
            node.setExpanded(checked);

            activity.updateSelection(node, checked);
            if (checked) {
                activity.controller.markSelected(node, false);
                activity.selectedSet.add(node);
                activity.selectAdd(node);
            } else {
                activity.selectedSet.remove(node);
                activity.controller.unmarkSelected(node, false);
            }
        }

        activity.selectLastItem(true);
        activity.contactAdapter.notifyDataSetChanged();

        activity.controller.refreshContacts(activity.contacts);
    }
}
