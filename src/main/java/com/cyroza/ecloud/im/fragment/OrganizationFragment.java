/*
 * Displays the organization contact tree as one flat list of ContactTreeNode rows, with a vertical
 * breadcrumb strip above it. The rows live in the departments list, which DeptTreeAdapter and
 * ContactChangeHandler both hold. Tapping a row asks OrganizationController for that node's
 * children or for a special list, replaces the rows and pushes a breadcrumb entry; popNavigation
 * and the breadcrumb click listener reload an earlier level. The controller must exist before
 * initViews, because refreshList loads the root rows through it. Search results come back in
 * through setItems, and contact changes come back through applyDiscounts.
 */
package com.cyroza.ecloud.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.CartView;
import com.cyroza.ecloud.component.TouchListView;
import com.cyroza.ecloud.controller.OrganizationController;
import com.cyroza.ecloud.ec.activity.ServiceCodeActivity;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.activity.ContactSelectActivity;
import com.cyroza.ecloud.im.activity.ContactViewActivity;
import com.cyroza.ecloud.im.activity.adapter.DeptTreeAdapter;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.im.data.ContactContract;
import com.cyroza.ecloud.service.AvatarObserver;
import com.cyroza.ecloud.utils.ContactSorter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The CartView methods (getData, setItems, addItem, removeItem, updateItem, applyDiscounts,
 * getView) are how outside code, such as the controller that gets this fragment at construction,
 * changes what the list shows.
 */
@NBSInstrumented
public class OrganizationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, TouchListView.OnTouchEventListener, CartView {

    private View rootView;

    EditText searchEdit;

    TextView searchButton;

    ImageView clearInputButton;

    ImageView searchMask;

    ProgressBar loadingProgress;

    DeptTreeAdapter deptAdapter;

    NavigationAdapter navigationAdapter;

    private TouchListView deptListView;

    private ListView navigationList;

    private View navigationLayout;

    OrganizationController controller;

    /**
     * While true, the next showSearchMask call skips the fade-in; every call resets it to false.
     */
    private boolean searchMaskSuppressed;

    /**
     * Given to the AvatarObserver, so avatar content changes are delivered as messages on this
     * handler.
     */
    private Handler handler = new OrganizationHandler(this);

    /**
     * Rebuilt in each initViews run, so it always points at the current departments list and
     * adapter.
     */
    private ContactChangeHandler uiHandler;

    /**
     * The rows currently shown; every navigation step clears it and refills it in place, so the
     * adapter, which holds the same list object, stays in sync.
     */
    private ArrayList<ContactTreeNode> departments;

    /**
     * Points at the same list that initViews creates; onDestroy reads the list back through it.
     */
    private SoftReference<ArrayList<ContactTreeNode>> cachedDepartments;

    /**
     * The breadcrumb path; each entry maps "ItemName" to a newline-joined label and "ItemID" to a
     * node id; index 0 is always the root entry, and size minus one is the depth.
     */
    ArrayList<HashMap<String, Object>> navigationItems;
    private AvatarObserver contactObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the receiver field that BaseFragment declares, passing this fragment so database
        // events can reach it.
        databaseReceiver = new OrganizationDatabaseReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.im_department, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before initViews, because initViews calls refreshList, which loads the root
        // rows through the controller.
        controller = new OrganizationController(activity, this);
        controller.setCallback(callback);
        initViews();
        contactObserver = new AvatarObserver(handler);
        // The second argument, true, also reports changes to URIs below albumUri; onDestroy
        // unregisters this observer.
        activity.getContentResolver().registerContentObserver(ContactContract.ContactUris.albumUri, true, contactObserver);
        // When logged out with an index pending, initViews runs again before selectItem, so the
        // views and lists are set up afresh first.
        if (ECloudApp.getInstance().loggedOut && app.selectedIndex >= 0) {
            initViews();
            selectItem(app.selectedIndex);
        }
    }
    
	@Override
    public void onDestroy() {
        super.onDestroy();
        controller.release();
        // Reads the list through the soft reference, then empties both lists so adapters still
        // holding them have no rows left.
        departments = cachedDepartments.get();
        departments.clear();
        departments = null;
        navigationItems.clear();
        navigationItems = null;
        activity.getContentResolver().unregisterContentObserver(contactObserver);
    }

    /**
     * Can run more than once; each run builds new lists, adapters and a new ContactChangeHandler,
     * and rebinds all listeners, so nothing from an earlier run stays attached.
     */
    final void initViews() {
        
        initTitleBar(rootView);
        setTitle(R.string.main_lable_dept);
        addTitleIcon(R.drawable.refresh_normal);
        addTitleIcon(R.drawable.title_btn_compose_normal);
        initTitleButtons();

        // Clears the flag that onResume checks before reloading frequent contacts.
        app.setFlagU(false);

        searchButton = (TextView) rootView.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        searchButton.setEnabled(false);

        searchEdit = (EditText) rootView.findViewById(R.id.et_search);

        clearInputButton = (ImageView) rootView.findViewById(R.id.iv_clear_input);
        searchMask = (ImageView) rootView.findViewById(R.id.ivSearchMask);
        departments = new ArrayList<ContactTreeNode>();
        cachedDepartments = new SoftReference<ArrayList<ContactTreeNode>>(departments);
        deptListView = (TouchListView) rootView.findViewById(R.id.lv_deptview);
        deptListView.setOnItemClickListener(this);
        deptListView.setOnItemLongClickListener(this);

        navigationLayout = rootView.findViewById(R.id.navigation_layout);
        navigationList = (ListView) rootView.findViewById(R.id.lv_navigation);
        navigationList.setVerticalScrollBarEnabled(true);
        navigationItems = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> rootNavigationItem = new HashMap<String, Object>();

        // The root breadcrumb label has one character per line, because the strip is narrow and
        // vertical.
        if (app.getLangIndex() == 0) {
			rootNavigationItem.put("ItemName", "通\n讯\n录");
		} else {
			rootNavigationItem.put("ItemName", "C\no\nn\nt");
		}
        // The root entry's id; popNavigation checks for level 0, not for this id, when deciding to
        // rebuild the root.
        rootNavigationItem.put("ItemID", -1);
        navigationItems.add(rootNavigationItem);
        navigationAdapter = new NavigationAdapter(activity);
        navigationList.setAdapter(navigationAdapter);
        navigationList.setOnItemClickListener(new OrganizationItemClickListener(this));
        deptAdapter = new DeptTreeAdapter(activity, departments);
        deptListView.setAdapter(deptAdapter);
        deptListView.setTouchEventListener(this);
        deptListView.setSmoothScrollbarEnabled(true);

        // The handler holds these exact list and adapter objects, so its checks see the same rows
        // that the screen shows.
        uiHandler = new ContactChangeHandler(departments, deptAdapter);

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        // Fills departments before the adapter is told to redraw and the list is scrolled to the
        // top.
        refreshList();
        deptAdapter.notifyDataSetChanged();
        deptListView.setSelection(0);

        searchMask.setOnTouchListener(new OrganizationTouchListener(this));
        searchEdit.setOnTouchListener(new OrganizationBlankTouchListener(this));
        searchEdit.addTextChangedListener(new OrganizationSearchWatcher(this));
        clearInputButton.setOnClickListener(this);
    }

    /**
     * Depth-first: takes every descendant of node out of departments and unchecks each node that
     * had a child list; nodes whose children are null are left checked.
     */
    private void removeNodeTree(ContactTreeNode node) {
        ArrayList<ContactTreeNode> children = node.getChildren();
        if (children != null) {
            departments.removeAll(children);
            for (ContactTreeNode child : children) {
                removeNodeTree(child);
            }
            node.setChecked(false);
        }
    }

    @Override
    public Object getData() { return activity;}

    @Override
    public void setItems(ArrayList<ContactTreeNode> items) {
        // Search results replace the rows; the loading bar that the search button showed is hidden
        // here, and the breadcrumb strip is hidden, because results have no level.
        if (departments != null) {
            departments.clear();
            loadingProgress.setVisibility(View.GONE);
            departments.addAll(items);
            deptAdapter.notifyDataSetChanged();
            deptListView.setSelection(0);
            clearInputButton.setVisibility(View.VISIBLE);
            navigationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // While logged out, row taps do nothing but still close the trace with the exit call.
        if (ECloudApp.getInstance().loggedOut) {
            NBSEventTraceEngine.onItemClickExit();
			return;
		}
        final ContactTreeNode node = departments.get(position);
        // Type 0 rows are containers (departments or special lists); type 1 rows are contacts and
        // open a profile.
        if (node.getType() == 0) {
            if (node.getId() > 0) {
                ArrayList<ContactTreeNode> nodes = node.getChildren();
                // Children load only once and are cached on the node, so a second visit to the
                // same node object reuses them.
                if (nodes == null) {
                    int level = node.getLevel() + 1;
                    nodes = controller.loadChildren(node.getId(), level, node);
                    node.setChildren(nodes);
                }
                // The list shows only the new level; if the node has no children, the list is left
                // empty but a breadcrumb is still pushed.
                departments.clear();
                if (nodes != null && nodes.size() > 0) {
                    ContactSorter.sortWithPriority(nodes);
                    departments.addAll(nodes);
                }

            } else if (node.getId() == -1) {// frequent contacts
                // Frequent contacts are sorted by priority, and then the recent ones are moved to
                // the top.
                ArrayList<ContactTreeNode> items = controller.loadFrequentContacts(orgId);
                departments.clear();
                if (items != null && items.size() > 0) {
                    ContactSorter.sortWithPriority(items);
                    ContactSorter.moveRecentToTop(items);
                    departments.addAll(items);
                }
            } else if (node.getId() == -2) { // frequent departments
                ArrayList<ContactTreeNode> items = controller.loadFrequentDepts(orgId);
                departments.clear();
                if (items != null && items.size() > 0) {
                    departments.addAll(items);
                }
            } else if (node.getId() == -3) { // discussion groups
                // At level 0 the row opens the group list; at any other level it is a single
                // group, and tapping it starts a chat.
                if (node.getLevel() == 0) {
                    ArrayList<ContactTreeNode> items = controller.loadDiscussionGroups(orgId);
                    departments.clear();
                    if (items != null && items.size() > 0) {
                        ContactSorter.sortWithPriority(items);
                        departments.addAll(items);
                    }
                } else {
                    // The chat is identified by the node's path; discussion groups use chat type 1
                    // and fixed groups use 2, and returning early skips the breadcrumb push.
                    Intent intent = new Intent(activity.getApplicationContext(), ChatActivity.class);
                    intent.putExtra("subject", node.getName());
                    intent.putExtra("chatid", node.getPath());
                    intent.putExtra("chattype", 1);
                    startActivity(intent);
                  NBSEventTraceEngine.onItemClickExit();
                    return;
                }
            } else if (node.getId() == -4) { // fixed groups
                if (node.getLevel() == 0) {
                    ArrayList<ContactTreeNode> items = controller.loadFixedGroups(orgId);
                    departments.clear();
                    if (items != null && items.size() > 0) {
                        ContactSorter.sortWithPriority(items);
                        departments.addAll(items);
                    }
                } else {
                    Intent intent = new Intent(activity.getApplicationContext(), ChatActivity.class);
                    intent.putExtra("subject", node.getName());
                    intent.putExtra("chatid", node.getPath());
                    intent.putExtra("chattype", 2);
                    startActivity(intent);
                  NBSEventTraceEngine.onItemClickExit();
                    return;
                }
            }
            // navigation label: at most four characters, one per line
            HashMap<String, Object> navigationItem = new HashMap<String, Object>();
            String nodeName = node.getName();
            int length = nodeName.length();
            if (length > 4) {
                length = 4;
            }
            String name = "";
            for (int i = 0; i < length; i++) {
                name += (nodeName.substring(i, i + 1) + "\n");
            }
            navigationItem.put("ItemName", name.substring(0, name.length() - 1));
            navigationItem.put("ItemID", node.getId());
            navigationItems.add(navigationItem);
            deptAdapter.notifyDataSetChanged();
            deptListView.setSelection(0);
            navigationAdapter.notifyDataSetChanged();
            // For special lists, the ids of all contact rows now shown go to startSync with mode
            // 3; for a real department, only its own id goes with mode 2. The call is skipped when
            // no communication service is present.
            if (node.getId() <= 0) {
                int count = 0;
                for (ContactTreeNode item : departments) {
                    if (item.getType() == 1) {
                        ++count;
                    }
                }
                if (count > 0) {
                    int index = 0;
                    int[] statusIds = new int[count];
                    for (ContactTreeNode item : departments) {
                        if (item.getType() == 1) {
                            statusIds[index] = item.getId();
                            ++index;
                        }
                    }
                    if(app.getCommunicationService()!=null) {
                        app.getCommunicationService().startSync(3, statusIds);
                    }
                }
            } else {
                int[] statusIds = { node.getId() };
                if(app.getCommunicationService()!=null) {
                    app.getCommunicationService().startSync(2, statusIds);
                }
            }
        } else if (node.getType() == 1) {
            // Contact rows open the profile screen, keyed by the node id as the user id.
            Intent contactIntent = new Intent(activity, ContactViewActivity.class);
            int userId = node.getId();
            contactIntent.putExtra("userid", userId);
            activity.startActivity(contactIntent);
        } else {
            node.getType();
        }
      NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Matches by id and not by reference; a node with no match gives 0, the same as a match at the
     * first position.
     */
    public int indexOfNode(ContactTreeNode node, ArrayList<ContactTreeNode> list) {
        int index = 0;
        int count = list.size();
        for (index = 0; index < count; ++index) {
            if (node.getId() == list.get(index).getId()) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Finds the level-0 rows other than node that are checked, collects their descendants and
     * removes them; removeNodes is replaced on each match, so only the last such row found is
     * collapsed.
     */
    private void collapseOtherNodes(ContactTreeNode node) {
        ArrayList<ContactTreeNode> removeNodes = null;
        for (ContactTreeNode item : departments) {
            if (item != node && item.getLevel() == 0) {
                if (item.isChecked()) {
                    removeNodes = collectChildren(item, new ArrayList<ContactTreeNode>());
                }
            }
        }
        if (removeNodes != null) {
            departments.removeAll(removeNodes);
        }
    }

    /**
     * Adds every descendant of node to nodes, depth-first, unchecks each node that had children,
     * and returns the same list it was given.
     */
    private ArrayList<ContactTreeNode> collectChildren(ContactTreeNode node, ArrayList<ContactTreeNode> nodes) {
        ArrayList<ContactTreeNode> children = node.getChildren();
        if (children != null) {
            nodes.addAll(children);
            for (ContactTreeNode child : children) {
                collectChildren(child, nodes);
            }
            node.setChecked(false);
        }
        return nodes;
    }

    @Override
    public void onClick(View v) {
      NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.search_button:
            if (ECloudApp.getInstance().loggedOut) {
				break;
			}
            // The loading bar stays visible until setItems hides it; the clear button is hidden
            // for the same span.
            clearInputButton.setVisibility(View.INVISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            // Leading and trailing spaces are trimmed before the text goes to the controller.
            controller.search(searchEdit.getText().toString().trim());
            break;
        case R.id.iv_clear_input:
            // Clearing the text rebuilds the root view and may fade the search mask back in.
            clearInputButton.setVisibility(View.GONE);
            searchEdit.setText("");
            refreshList();
            showSearchMask();
            break;
        case R.id.org_header_layout:
            // Clicks on the header layout open the service code screen.
            Intent intent = new Intent(getActivity(), ServiceCodeActivity.class);
            startActivity(intent);
            break;
        }
      NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Rebuilds the root view. When logged out, only the fixed entries are added and the adapter is
     * not notified. When logged in, the root departments load first and the fixed entries are
     * appended after them.
     */
    final void refreshList() {
        if (ECloudApp.getInstance().loggedOut) {
            if (departments != null) {
                departments.clear();
            }
            buildRootItems();
        } else {
            if (departments != null) {
                departments.clear();
                ArrayList<ContactTreeNode> nodes = controller.loadChildren(0, 0, null);
                // With no root data, the method returns before trimming the breadcrumbs or showing
                // the strip.
                if (nodes == null) {
                    deptAdapter.notifyDataSetChanged();
					return;
				}
                for (ContactTreeNode node : nodes) {
                    departments.add(node);
                }
                buildRootItems();
                deptAdapter.notifyDataSetChanged();
                deptListView.setSelection(0);
            }
            if (navigationItems != null) {
                int count = navigationItems.size();
                // Removes entries from the end down to index 1, so only the root remains; for
                // example, with a size of 4, indexes 3, 2 and 1 are removed.
                for (int i = count - 1; i > 0; --i) {
                    navigationItems.remove(i);
                }
                navigationAdapter.notifyDataSetChanged();
            }
            navigationLayout.setVisibility(View.VISIBLE);
            // Returning to the root also clears the reload flag that onResume checks.
            app.setFlagU(false);
        }
    }

    /**
     * Appends, after any loaded departments, two header rows with id 0, each followed by two
     * entries with negative ids; onItemClick treats these ids as special lists instead of
     * departments.
     */
    public void buildRootItems() {
        // shorten the names of the top-level organizations
        for (int i = 0; i < departments.size(); i++) {
            if (departments.get(i).getName().startsWith("大连万达集团")) {
                departments.get(i).setName("集团");
            }else if(departments.get(i).getName().startsWith("大连万达商业地产")){
                departments.get(i).setName("商业地产");
            }else if(departments.get(i).getName().startsWith("北京万达文化产业集团")){
                departments.get(i).setName("文化集团");
            }
        }
        // Language index 0 selects one label set and any other index the second; the ids and their
        // order are the same in both.
        if (app.getLangIndex() == 0) {
			ContactTreeNode dept = new ContactTreeNode(0, "", -1, 0, null);
			departments.add(dept);
			departments.add(new ContactTreeNode(-1, "常用联系人", 0, 0, null));
			departments.add(new ContactTreeNode(-2, "常用部门", 0, 0, null));

			dept = new ContactTreeNode(0, "选择群组直接发起会话", -1, 0, null);
			departments.add(dept);
			departments.add(new ContactTreeNode(-4, "企业群", 0, 0, null));
			departments.add(new ContactTreeNode(-3, "常用讨论组", 0, 0, null));
		} else {
			ContactTreeNode dept = new ContactTreeNode(0, "", -1, 0, null);
			departments.add(dept);
			departments.add(new ContactTreeNode(-1, "Frequent contact", 0, 0, null));
			departments.add(new ContactTreeNode(-2, "Frequent contact Dept.", 0, 0, null));

			dept = new ContactTreeNode(0, "Choose a group to start chat directly", -1, 0, null);
			departments.add(dept);
			departments.add(new ContactTreeNode(-4, "Fixed groups", 0, 0, null));
			departments.add(new ContactTreeNode(-3, "My groups", 0, 0, null));
		}
    }

    public void onVisibleStub() {
    }

    /**
     * A rebuild only happens while the search box is empty, so results from a search that is
     * running stay on screen.
     */
    public void refreshIfSearchEmpty() {
        if (searchEdit != null) {
            if (TextUtils.isEmpty(searchEdit.getText())) {
                refreshList();
            }
        }
    }

    /**
     * When the organisation download ends (step 0) the tree shows what it stored, unless the user
     * is searching.
     */
    @Override
    protected void onDownloadStep(int step) {
        super.onDownloadStep(step);
        if (step == 0) {
            refreshIfSearchEmpty();
        }
    }

    @Override
    public void onTouchDown() {
        hideSearch();
    }

    /**
     * Requesting focus first means the window token is valid when the keyboard is hidden; the mask
     * is hidden whether or not focus was granted.
     */
    public void hideSearch() {
        if (searchEdit != null) {
            if (searchEdit.requestFocus()) {
                searchEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            searchMask.setVisibility(View.GONE);
        }
    }

    /**
     * The mask fades in only when the search box can take focus, the flag is not set, the mask is
     * gone, and the text is empty.
     */
    final void showSearchMask() {
        if (searchEdit.requestFocus() && !searchMaskSuppressed) {
            if (searchMask.getVisibility() == View.GONE && TextUtils.isEmpty(searchEdit.getText())) {
                searchMask.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.search_mask_alpha);
                searchMask.startAnimation(anim);
            }
        }
        searchMaskSuppressed = false;
    }

    /**
     * Counts the levels below the root; one breadcrumb gives 0, and no list gives 0 as well.
     */
    public int getNavigationDepth() { return navigationItems != null ? navigationItems.size() - 1 : 0;}

    /**
     * Goes back one level. With 3 entries, parentLevel is 1: the last entry is removed and level 1
     * is reloaded by its id. With 2 entries, parentLevel is 0, and the root is rebuilt.
     */
    public void popNavigation() {
        if (navigationItems != null && navigationItems.size() >= 2) {
            int parentLevel = navigationItems.size() - 2;

            int id = (Integer) navigationItems.get(parentLevel).get("ItemID");
            navigationItems.remove(navigationItems.size() - 1);
            if (parentLevel == 0) {
                navigationAdapter.notifyDataSetChanged();
                refreshList();
            } else {
                loadNavigationLevel(id, parentLevel);
            }
        }
    }

    /**
     * A static entry point into the private level loader, for helper classes such as the
     * breadcrumb click listener.
     */
    static void openNavigationLevel(OrganizationFragment fragment, int id, int level) {
        fragment.loadNavigationLevel(id, level);
    }

    /**
     * Reloads the rows for a breadcrumb level. A positive id loads that department's children. An
     * id of -2 or -4 at level 1 loads frequent departments or fixed groups. Any other case leaves
     * nodes null, which empties the list.
     */
    private void loadNavigationLevel(int id, int level) {
        ArrayList<ContactTreeNode> nodes = null;
        if (id > 0) {
            ContactTreeNode node = new ContactTreeNode(id, (String) navigationItems.get(level).get("ItemName"), 0, level - 1, null);
            nodes = this.controller.loadChildren(id, level, node);
            node.setChildren(nodes);
        } else {
            if (id == -2) {
                if (level == 1) {
                    nodes = this.controller.loadFrequentDepts(this.orgId);
                }
            } else if ((id == -4) && (level == 1)) {
                nodes = this.controller.loadFixedGroups(this.orgId);
                if ((nodes != null) && (nodes.size() > 0)) {
                    ContactSorter.sortWithPriority(nodes);
                }
            }
        }

        // The rows are replaced in place, so the adapter keeps the same list object.
        this.departments.clear();
        if ((nodes != null) && (nodes.size() > 0)) {
            ContactSorter.sortWithPriority(nodes);
            this.departments.addAll(nodes);
        }
        this.navigationAdapter.notifyDataSetChanged();
        this.deptAdapter.notifyDataSetChanged();
        this.deptListView.setSelection(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While logged out, nothing is refreshed on resume.
        if (ECloudApp.getInstance().loggedOut) {
            return;
        } else {
            deptAdapter.notifyDataSetChanged();
            if (app.isFlagU()){
                // The reload only happens while the user is one level deep, in the frequent
                // contacts list (ItemID -1); the flag is cleared only after a reload.
                if(navigationItems.size() == 2 && -1 == (Integer)navigationItems.get(1).get("ItemID")){
                    ArrayList<ContactTreeNode> items = controller.loadFrequentContacts(orgId);
                    departments.clear();
                    if (items != null && items.size() > 0) {
                        ContactSorter.sortWithPriority(items);
                        departments.addAll(items);
                    }
                    deptAdapter.notifyDataSetChanged();
                    deptListView.setSelection(0);
                    app.setFlagU(false);
                }
            }
        }
    }

    @Override
    protected void onActionClick() {
        hideSearch();
        // Opens contact selection for a new chat; the current breadcrumbs are sent along as a
        // serializable list.
        Intent intent = new Intent(activity.getApplicationContext(), ContactSelectActivity.class);
        intent.putExtra("chattype", -1);
        intent.putExtra("origin", 2);
        intent.putExtra("value", "");
        intent.putExtra("navi_items", navigationItems);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful selection returns the chat type, id and subject, and they are passed
        // straight to the chat screen.
        if (resultCode == Activity.RESULT_OK) {
            int chatType = data.getIntExtra("chattype", 0);
            String chatId = data.getStringExtra("chatid");
            String subject = data.getStringExtra("subject");
            Intent intent = new Intent(activity.getApplicationContext(), ChatActivity.class);
            intent.putExtra("subject", subject);
            intent.putExtra("chatid", chatId);
            intent.putExtra("chattype", chatType);
            startActivity(intent);
        }
    }
    
    /**
     * Posts the changed contacts map to uiHandler, so the list check and redraw run on the thread
     * that created that handler.
     */
    @Override
    public void applyDiscounts(Map changedContacts) {
        Message message = uiHandler.obtainMessage();
        message.obj = changedContacts;
        message.what = 0;
        uiHandler.sendMessage(message);
    }
    
    /**
     * Reads the fragment's navigationItems directly, so it always shows the current path.
     */
    class NavigationAdapter extends BaseAdapter {

        private Context context;

        private LayoutInflater inflater;

        public NavigationAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() { return navigationItems.size();}

        @Override
        public Object getItem(int position) { return navigationItems.get(position);}

        @Override
        public long getItemId(int position) { return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) { 
            // A new row is inflated for every call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.im_dept_navinode, null);
            TextView itemName = (TextView) rowView.findViewById(R.id.ItemTitle);
            itemName.setText((String) navigationItems.get(position).get("ItemName"));
            // Styling by position: with 3 entries, position 0 gets root_next, 1 gets son_next, and
            // 2 gets son_normal. A lone root entry keeps the layout's default look.
            if (position == 0 && navigationItems.size() > 1) {
                itemName.setBackgroundResource(R.drawable.root_next);
            } else if (position < navigationItems.size() - 1) {
                itemName.setTextColor(context.getResources().getColor(R.color.black));
                itemName.setBackgroundResource(R.drawable.son_next);
            } else if (position == navigationItems.size() - 1 && position > 0) {
                itemName.setTextColor(context.getResources().getColor(R.color.black));
                itemName.setBackgroundResource(R.drawable.son_normal);
            }
            return rowView;
        }

    }
    
    /**
     * Static, so it holds no reference to the fragment, only to the list and the adapter it was
     * built with.
     */
    private static class ContactChangeHandler extends Handler {
        public ContactChangeHandler(ArrayList<ContactTreeNode> departments, DeptTreeAdapter adapter) {
            this.departments = departments;
            this.adapter = adapter;
        }

        private ArrayList<ContactTreeNode> departments;

        private DeptTreeAdapter adapter;

        @Override
        public void handleMessage(Message msg) {
            Map changedContacts = (Map) msg.obj;
            int size = departments.size();
            for (int i = 0; i < size; i++) {
                ContactTreeNode node = departments.get(i);
                if (node.getType() == 1) {
                    // node.getId() is boxed to Integer, so it matches only keys stored as Integer;
                    // the first match redraws the whole list once, and the loop stops there.
                    if (changedContacts.containsKey(node.getId())) {
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on any row asks the controller to remove the favorite; returning true
        // consumes the event.
        ContactTreeNode node = departments.get(position);
        controller.removeFavorite(node);
        return true;
    }

    @Override
    public void addItem(ContactTreeNode node) {
        // Removes the node from the list only while the user is one level deep in frequent
        // contacts (ItemID -1); removal uses the node's equals.
        if(navigationItems.size() == 2 && (Integer)navigationItems.get(1).get("ItemID") == -1){
            departments.remove(node);
            deptAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(ContactTreeNode node) {
        // Same check as addItem, but for the frequent departments list (ItemID -2).
        if(navigationItems.size() == 2 && (Integer)navigationItems.get(1).get("ItemID") == -2){
            departments.remove(node);
            deptAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateItem(ContactTreeNode node) {
        // Same check again, for the discussion groups list (ItemID -3).
        if(navigationItems.size() == 2 && (Integer)navigationItems.get(1).get("ItemID") == -3){
            departments.remove(node);
            deptAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView() { return this.rootView;}
}
