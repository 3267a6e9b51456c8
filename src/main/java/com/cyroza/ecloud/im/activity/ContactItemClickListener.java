/*
 * Handles taps in the contact tree list. A tap toggles selection of a type 1 node, opens a chat
 * for a group entry, or drills into a node by replacing activity.contacts with its children and
 * pushing a breadcrumb onto navItems. Children come lazily from the controller and are cached on
 * the node. After a drill-down the adapters are refreshed and rounded avatars are rebuilt into
 * pendingAvatars for the new list.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.ContactSorter;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

@NBSInstrumented
class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ContactSelectActivity activity;

    ContactItemClickListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    /*
     * parent：发生单击的 AdapterView view：AdapterView 中被点击的视图（它是由 adapter 提供的一个视图） position：视图在
     * adapter 中的位置 id：被点击元素的行 id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The position indexes activity.contacts directly, so that list must match what the
        // adapter shows.
        final ContactTreeNode item = activity.contacts.get(position);
        // Nodes whose count flags hide contact info stop here. The dialog's OK only dismisses it,
        // and the exit trace call comes before the return to keep enter and exit paired.
        if (ContactFlags.isContactInfoHidden(item.getCount())) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(activity.getResources().getString(R.string.hint));
            dialog.setMessage(item.getName() + activity.getResources().getString(R.string.setting_msg_mask));
            dialog.setCancelable(false);
            dialog.setPositiveButton(activity.getResources().getString(R.string.ok), new MaskDialogClickListener(this));
            dialog.show();
            NBSEventTraceEngine.onItemClickExit();
            return;
        }

        // Type 1 toggles selection and type 4 changes nothing. Both return without adding a
        // breadcrumb or replacing the list.
        if ((item.getType() == 1) || (item.getType() == 4)) {
            if (item.getType() == 1) {
                // For type 1 nodes the expanded flag serves as the selected state, so deselecting
                // clears it in the view, selectedSet, the controller and selectedItem together.
                if (item.isExpanded()) {
                    item.setExpanded(false);
                    activity.updateSelection(item, false);
                    activity.selectedSet.remove(item);
                    activity.controller.unmarkSelected(item, false);
                    activity.selectedItem = null;
                } else {
                    // With origin 200 only one node stays selected: the previous selectedItem is
                    // cleared in all the same places before the new node is marked.
                    if ((activity.origin == 200) && (activity.selectedItem != null)) {
                        activity.selectedItem.setExpanded(false);
                        activity.updateSelection(activity.selectedItem, false);
                        activity.selectedSet.remove(activity.selectedItem);
                        activity.controller.unmarkSelected(activity.selectedItem, false);
                    }
                    item.setExpanded(true);
                    activity.updateSelection(item, true);
                    activity.selectedItem = item;
                    activity.controller.markSelected(item, false);
                    activity.selectedSet.add(item);
                    activity.selectAdd(item);
                }
                activity.contactAdapter.notifyDataSetChanged();
                activity.selectLastItem(true);
                activity.controller.refreshContacts(activity.contacts);
            }
            NBSEventTraceEngine.onItemClickExit();
            return;
        } else if (item.getId() > 0) {
            ArrayList<ContactTreeNode> children = item.getChildren();

            if ((children == null) || (children.size() == 0)) {
                if (item.getType() == 0) {
                    int nextLevel = item.getLevel() + 1;
                    children = activity.controller.loadChildren(item.getId(), nextLevel, item);
                    item.setChildren(children);
                } else if (item.getType() == 2) {
                    item.setChildren(children = activity.controller.getMyGroups(activity.companyId));
                } else if (item.getType() == 3) {
                    item.setChildren(children = activity.controller.getFrequentContacts(activity.companyId));
                }
            }

            // The list is cleared even when no children come back, so drilling into an empty node
            // shows an empty list but still adds a breadcrumb.
            activity.contacts.clear();

            if ((children != null) && (children.size() > 0)) {
                ContactSorter.sortWithPriority(children);
                int navPos = position + 1;

                activity.contacts.addAll(children);
            }
        } else if (item.getId() == -1) {
            ArrayList<ContactTreeNode> rootDepartments = activity.controller.getFrequentContacts(activity.companyId);
            activity.contacts.clear();

            if ((rootDepartments != null) && (rootDepartments.size() > 0)) {
                ContactSorter.sortWithPriority(rootDepartments);
                activity.contacts.addAll(rootDepartments);
            }
        } else if (item.getId() == -2) {
            ArrayList<ContactTreeNode> rootContacts = activity.controller.getFrequentDepts(activity.companyId);
            activity.contacts.clear();

            if ((rootContacts != null) && (rootContacts.size() > 0)) {
                activity.contacts.addAll(rootContacts);
            }

        } else if (item.getId() == -3) {
            // Below level 0 a -3 entry opens ChatActivity with its name as subject, its path as
            // chat id and chattype 1, and returns without touching the list. At level 0 it lists
            // the getMyGroups results instead.
            if (item.getLevel() != 0) {
                Intent i = new Intent(activity.getApplicationContext(), ChatActivity.class);
                i.putExtra("subject", item.getName());
                i.putExtra("chatid", item.getPath());
                i.putExtra("chattype", 1);
                activity.startActivity(i);

                NBSEventTraceEngine.onItemClickExit();
                return;

            } else {
                ArrayList<ContactTreeNode> rootGroups = activity.controller.getMyGroups(activity.companyId);
                activity.contacts.clear();

                if ((rootGroups != null) && (rootGroups.size() > 0)) {
                    ContactSorter.sortWithPriority(rootGroups);
                    activity.contacts.addAll(rootGroups);
                }
            }
        } else if (item.getId() == -4) {
            // Works like -3, but with chattype 2, and at level 0 it lists the fixed groups.
            if (item.getLevel() != 0) {
                Intent i = new Intent(activity.getApplicationContext(), ChatActivity.class);
                i.putExtra("subject", item.getName());
                i.putExtra("chatid", item.getPath());
                i.putExtra("chattype", 2);
                activity.startActivity(i);

                NBSEventTraceEngine.onItemClickExit();
                return;

            } else {
                ArrayList<ContactTreeNode> rootChats = activity.controller.getFixedGroups(activity.companyId);
                activity.contacts.clear();

                if ((rootChats != null) && (rootChats.size() > 0)) {
                    ContactSorter.sortWithPriority(rootChats);
                    activity.contacts.addAll(rootChats);
                }
            }
        }

        // Any id not matched above (0, or below -4) leaves the list as it was but still reaches
        // this breadcrumb step.
        HashMap<String, Object> map = new HashMap<String, Object>();

        String name = item.getName();
        String newName = "";

        // The breadcrumb label stacks at most four characters, one per line, e.g. "Marketing"
        // becomes "M\na\nr\nk". The name must be non-empty for the trailing newline to be cut.
        int length = name.length();
        if (length > 4) {
            length = 4;
        }

        for (int i = 0; i < length; i++) {
            newName = newName + name.substring(i, i + 1) + "\n";
        }

        map.put("ItemName", newName.substring(0, newName.length() - 1));
        map.put("ItemID", item.getId());
        activity.navItems.add(map);
        // The clicked node is marked checked and put at index 0 of selectedIds, so the front
        // always holds the latest drill-down.
        item.setChecked(true);
        activity.selectedIds.add(0, item);
        activity.contactAdapter.notifyDataSetChanged();
        activity.navigationAdapter.notifyDataSetChanged();
        activity.controller.refreshContacts(activity.contacts);

        // Avatars are rebuilt for the new list after recyclePendingAvatars. Each type 1 node with
        // a stored image gets a rounded copy keyed by its id, and nodes without one get no entry.
        activity.recyclePendingAvatars();
        for (ContactTreeNode node : activity.contacts) {
            if (node.getType() == 1) {
                Bitmap transformedBitmap = CtxStorageUtils.loadBitmapById(node.getId(), 90, 120, 1);
                if (transformedBitmap != null) {
                    // 圆角头像
                    Bitmap bitmap = ImageUtils.toRoundedBitmap(transformedBitmap, 10.0F);
                    activity.pendingAvatars.put(node.getId(), bitmap);
                }
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
