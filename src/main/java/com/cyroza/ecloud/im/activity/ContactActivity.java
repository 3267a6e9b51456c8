/*
 * Shows the user's contacts as one flat list in which group entries expand in place. The list is
 * filled and edited through a ContactListController, which reports back through the MapView
 * callbacks. initViews builds the list, the adapter and the ContactGroupHandler around one shared
 * ArrayList, and the controller then loads into that same list, so every in-place edit is what the
 * adapter shows. A content observer on the contact URI and a receiver for three connection actions
 * are registered in onCreate and removed in onDestroy. Row clicks open a chat or toggle a group,
 * and the context menu removes entries through both the controller and the list.
 */
package com.cyroza.ecloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.MapView;
import com.cyroza.ecloud.controller.ContactListController;
import com.cyroza.ecloud.im.activity.adapter.ContactListAdapter;
import com.cyroza.ecloud.im.data.ContactContract;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Map;

@NBSInstrumented
public class ContactActivity extends BaseActivity implements AdapterView.OnItemClickListener, MapView {

    /**
     * Returned by getPageName as this screen's page name.
     */
    public static final String CLASS_TAG = "ContactActivity";
    ContactListAdapter contactAdapter;

    /**
     * The adapter and the group handler hold this list by reference, and ListView positions index
     * it directly, so it is created once in initViews and only ever changed in place; expanded
     * children sit right after their parent entry.
     */
    ArrayList<ChatTarget> contactList;

    ContactListController contactController;

    private ListView listView;
    private TextView emptyView;

    private ContactGroupHandler groupHandler;
    /**
     * Receives the content observer's messages; it is built at field initialisation, so it exists
     * before onCreate registers the observer.
     */
    private final Handler uiHandler = new ContactUpdateHandler(this);
    private ContactChangeObserver contactObserver;

    /**
     * Registered in onCreate for the online, disconnect and connect actions and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver connectionReceiver = new ContactConnectionReceiver(this);

    /**
     * 联系人数据变化监听
     */
    private static final class ContactChangeObserver extends ContentObserver {
        /**
         * Also passed to super, so onChange is delivered on this handler's thread before the
         * observer posts its own message.
         */
        private Handler handler;

        public ContactChangeObserver(final Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change becomes an empty message with what 0 and no payload, whatever
            // selfChange or the changed URI.
            this.handler.sendEmptyMessage(0);
        }
    }

    /**
     * Bound to the looper of the thread that creates it, which is the UI thread in initViews, so
     * the sorting and adapter refreshes requested through showMarkers run there.
     */
    private static class ContactGroupHandler extends Handler {
        private ArrayList<ChatTarget> contacts;

        private ContactListAdapter adapter;

        public ContactGroupHandler(final ArrayList<ChatTarget> list, final ContactListAdapter adapter) {
            contacts = list;
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(final Message msg) {

            // The map handed to showMarkers; an entry matches when the map has a key equal to
            // Integer.valueOf of a type 3 entry's title.
            final Map map = (Map) msg.obj;
            final int len = contacts.size();
            boolean hasAdd = false;
            // 有收藏联系人发生变化时重新排序并刷新列表
            for (int i = 0; i < len; i++) {
                final ChatTarget target = contacts.get(i);
                if (target.getType() == 3 && map.containsKey(Integer.valueOf(target.getTitle()))) {

                    // Example: with [type 1 group A, type 3 titled "7"] and a map holding key 7,
                    // A's children are sorted, hasAdd becomes true and the top list keeps its
                    // order; with no type 1 entry, the whole top list is sorted instead.
                    for (final ChatTarget group : contacts) {

                        if (group.getType() == 1) {
                            ContactListController.sortContacts(group.getChildren());
                            hasAdd = true;
                        }
                    }

                    if (!hasAdd) {
                        ContactListController.sortContacts(contacts);
                    }

                    // One refresh per message, and none at all when no type 3 entry matches.
                    adapter.notifyDataSetChanged();

                    break;
                }

            }

        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_contact_main);

        initActionBar();

        showBackButton();

        // Must come before the controller, because initViews creates the list the controller fills
        // and the list view that updateEmptyView toggles.
        initViews();

        // 绑定联系人数据
        contactController = new ContactListController(this, this);
        contactController.init(userId);

        // Fills the list instance the adapter already holds, not a new one.
        contactController.loadContacts(contactList);

        // 判断空联系人状态
        updateEmptyView();

        // 注册联系人变化监听和连接状态广播
        contactObserver = new ContactChangeObserver(uiHandler);
        // With notifyForDescendants set to true, changes to URIs beneath contentUri also reach the
        // observer.
        getContentResolver().registerContentObserver(ContactContract.ContactUris.contentUri, true, contactObserver);

        final IntentFilter filter = new IntentFilter("com.cyroza.ecloud.im.online");
        filter.addAction("com.cyroza.ecloud.im.disconnect");
        filter.addAction("com.cyroza.ecloud.im.connect");
        registerReceiver(connectionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contactController.release();
        getContentResolver().unregisterContentObserver(contactObserver);
        unregisterReceiver(connectionReceiver);
        contactAdapter.releaseBitmaps();
    }

    private void initActionBar() {
        initTitleBar();

        setTitleText(getResources().getString(R.string.common_contact));
        setRightButtonIcon(R.drawable.add_favorite_ico);

    }

    final void updateEmptyView() {
        // The view is looked up again on each call; the list shows only when it has at least one
        // entry, otherwise the empty text replaces it.
        emptyView = (TextView) this.findViewById(R.id.contacts_null_tv);
        if (contactList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        contactList = new ArrayList<ChatTarget>();

        listView = (ListView) findViewById(R.id.contacts_list_lv);

        // 配置联系人列表
        contactAdapter = new ContactListAdapter(this, contactList);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(this);
        // Enables long-press menus, which onCreateContextMenu builds for the pressed row.
        registerForContextMenu(listView);

        // Receives the same list and adapter references, so its sorting acts on what is on screen.
        groupHandler = new ContactGroupHandler(contactList, contactAdapter);
    }

    @Override
    protected void onRightButtonClick() {
        final Intent intent = new Intent(this.getApplicationContext(), ContactSelectActivity.class);
        // Origin 3 with request code 0; onActivityResult checks only the result code, not the
        // request code.
        intent.putExtra("origin", 3);
        startActivityForResult(intent, 0);

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked contact arrives as the string extra "data"; a missing or empty value is
            // ignored.
            final String addContact = data.getStringExtra("data");

            if (!TextUtils.isEmpty(addContact)) {
                contactController.addCommonContact(addContact);
            }
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        if (info != null) {
            final ChatTarget contact = contactList.get(info.position);
            // Every item uses group 3, which onContextItemSelected filters on. Item 0 goes to type
            // 3 entries, item 1 to type 2 entries with chat type 0, and item 2 to other type 2
            // entries and to type 5 entries. Any other type gets no items.
            if (contact.getType() == 3) {
                menu.add(3, 0, 0, getString(R.string.delete_favorite_lable));
            } else if (contact.getType() == 2) {

                if (contact.getChatType() == 0) {
                    menu.add(3, 1, 0, getString(R.string.send_message_lable));
                } else {
                    menu.add(3, 2, 0, getString(R.string.delete_group_lable));
                }

            } else if (contact.getType() == 5) {

                menu.add(3, 2, 0, getString(R.string.delete_group_lable));
            }

        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Items from other groups fall straight through to the superclass.
        if (item.getGroupId() == 3) {
            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            final ChatTarget contact = contactList.get(info.position);
            if (item.getItemId() == 0) {

                contactController.removeCommonContact(contact);

                // The controller is told first, then the entry leaves the local list by equals,
                // and the empty state is rechecked in case that was the last entry.
                contactList.remove(contact);
                contactAdapter.notifyDataSetChanged();
                updateEmptyView();

            } else if (item.getItemId() == 1) {

                // Opens a chat by the entry's title with mode 2 and leaves the list unchanged.
                contactController.openChat(contact.getTitle(), 2);

            } else if (item.getItemId() == 2) {

                contactController.removeFromGroup(contact);
                contactList.remove(contact);
                contactAdapter.notifyDataSetChanged();
                updateEmptyView();

            }

        }
        return super.onContextItemSelected(item);
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        NBSEventTraceEngine.onItemClickEnter(view, position, this);

        // Types 3, 5 and 2 open a chat with modes 0, 1 and 2, type 3 keyed by title and the others
        // by remark; any other entry toggles expansion on its subject flag.
        final ChatTarget target = contactList.get(position);

        if (target.getType() == 3) {
            contactController.openChat(target.getTitle(), 0);
        } else if (target.getType() == 5) {
            contactController.openChat(target.getRemark(), 1);
        } else if (target.getType() == 2) {
            contactController.openChat(target.getRemark(), 2);
        } else if (target.isSubject()) {
            target.setSubject(false);
            // Collapsing takes the children out of the list but keeps them on the parent for the
            // next expansion.
            removeChildren(target);

            contactAdapter.notifyDataSetChanged();

        } else {
            // The flag is set even when there are no children, so the next click collapses; a null
            // child list is replaced by an empty one stored on the target.
            target.setSubject(true);
            ArrayList<ChatTarget> children = target.getChildren();

            if (children == null) {
                children = new ArrayList<ChatTarget>();
                target.setChildren(children);
            }

            if (children.size() > 0) {

                ContactListController.sortContacts(children);
                // Children are sorted, then inserted right after the parent: for a parent at
                // position 4 with three children, they fill positions 5 to 7 and later entries
                // move down by three.
                contactList.addAll(position + 1, children);
                contactAdapter.notifyDataSetChanged();
            }
        }

        NBSEventTraceEngine.onItemClickExit();
    }

    private void removeChildren(final ChatTarget target) {
        final ArrayList<ChatTarget> children = target.getChildren();
        if (children != null) {
            // removeAll drops every list element equal to any child, not only the ones inserted
            // under this parent.
            contactList.removeAll(children);

            target.setSubject(false);
        }
    }

    @Override
    public void showMarkers(final Map markers) {
        // Hands the map to ContactGroupHandler as message 0 instead of touching the list on the
        // calling thread.
        final android.os.Message msg = groupHandler.obtainMessage();
        msg.obj = markers;
        msg.what = 0;
        groupHandler.sendMessage(msg);
    }

    @Override
    public void clearMarkers() {
        // Only refreshes the adapter; the list is left as it is.
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageName() {
        return CLASS_TAG;
    }

}
