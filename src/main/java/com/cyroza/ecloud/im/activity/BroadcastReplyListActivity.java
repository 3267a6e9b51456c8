/*
 * Shows everyone who received a broadcast as a department tree with reply counts. loadData reads
 * the receiver JSON and broadcast id from the intent and passes the JSON to a background task.
 * addDepartments and addMembers build the tree in departmentMap and rootDepartments, loading
 * missing ancestors through ensureParentDepartment so each chain ends at a root. computeCounts
 * rebuilds per-department totals from the counts BroadcastDao supplies, and collapseNode takes a
 * node's descendants out of replyNodes, the rows shown. computeCounts reads excludedIds, deptIds
 * and expandedIds, so its totals depend on those sets being filled first.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;

/**
 * 显示全部回复人
 *
 */
@NBSInstrumented
public class BroadcastReplyListActivity extends BaseActivity {


    public static final String TAG = "BroadcastReplyListActivity";
    ListView replyListView;
    com.cyroza.ecloud.im.activity.adapter.ReplyListAdapter replyAdapter;

    BroadcastDao chatStore;
    OrganizationDao departmentStore;

    /**
     * Every department placed in the tree, keyed by id; checking it keeps a department from being
     * loaded or linked twice.
     */
    HashMap<Integer, CategoryNode> departmentMap = new HashMap<Integer, CategoryNode>();
    /**
     * Reply total per department including all its descendants; rebuilt from scratch by
     * computeCounts.
     */
    HashMap<Integer, Integer> departmentCounts = new HashMap<Integer, Integer>();
    /**
     * Count per user id for this broadcast, as filled by BroadcastDao.fillNewCounts.
     */
    HashMap<Integer, Integer> memberCounts = new HashMap<Integer, Integer>();

    /**
     * Top-level nodes: departments whose parent id is 0, or the topmost ancestor loaded by
     * ensureParentDepartment.
     */
    ArrayList<CategoryNode> rootDepartments = new ArrayList<CategoryNode>();

    /**
     * User ids skipped both when members are added and when counts are computed.
     */
    HashSet<Integer> excludedIds = new HashSet<Integer>();
    /**
     * Departments selected as a whole; a user's count goes to a department only if it or one of
     * its ancestors is in this set, unless the user is in expandedIds.
     */
    HashSet<Integer> deptIds = new HashSet<Integer>();
    /**
     * User ids whose counts are credited to each of their departments without the ancestor check.
     */
    HashSet<Integer> expandedIds = new HashSet<Integer>();
    /**
     * Rows currently shown; collapseNode removes descendants from it.
     */
    ArrayList<ContactTreeNode> replyNodes;
    long broadcastId;
    AdapterView.OnItemClickListener itemClickListener = new ReplyListItemClickListener(BroadcastReplyListActivity.this);

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_reply_list);
        initView();
        loadData();
    }

    private void initView() {

        initTitleBar();
        setTitleText(getResources().getString(R.string.yhwy_reply));
        showBackButton();
        replyListView = (ListView) findViewById(R.id.lvreplyview);
    }


    private void loadData() {

        chatStore = BroadcastDao.getInstance();
        departmentStore = OrganizationDao.getInstance();
        replyNodes = new ArrayList<ContactTreeNode>();
        Intent intent = getIntent();
        String receiver = intent.getStringExtra("reciver");
        // A missing extra gives broadcast id 0.
        broadcastId = intent.getLongExtra("broadcastid", 0);
        loadReceivers(receiver);
    }

    @SuppressWarnings("unchecked")
    private void loadReceivers(String receiver) {

        LoadReceiversTask task = new LoadReceiversTask(this);
        // The receiver JSON string is the task's single parameter.
        String[] params = {receiver};
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }


    /**
     * 收起某项树
     *
     * @param node 要收起的节点
     */
    void collapseNode(ContactTreeNode node) {

        // Example: collapsing A with child B and grandchild C removes B from replyNodes here, C in
        // the recursive call on B, and unchecks A, B and C.
        node.setChecked(false);
        ArrayList<ContactTreeNode> children = node.getChildren();

        // A leaf has null children, which ends the recursion.
        if (children != null) {
            replyNodes.removeAll(children);
            for (ContactTreeNode child : children) {

                collapseNode(child);
            }
        }
    }


    /**
     * 把部门加入部门树
     *
     * @param deptFlags 部门 id 列表
     */
    void addDepartments(JSONArray deptFlags) {

        try {

            // Any exception stops the loop; departments added before it stay in the tree.
            for (int i = 0, j = deptFlags.length(); i < j; i++) {

                int deptId = deptFlags.getInt(i);

                // A department already loaded as an ancestor is already linked in the tree.
                if (departmentMap.containsKey(deptId)) {

                    continue;
                }

                CategoryNode dept = departmentStore.getDept(deptId);

                departmentMap.put(deptId, dept);

                // The value from getSortOrder is used as the parent department id, with 0 meaning
                // top level.
                int parentId = dept.getSortOrder();

                if (parentId != 0) {

                    // Parent already in the tree: attach directly. Otherwise
                    // ensureParentDepartment loads the missing ancestors and returns a new root to
                    // record, or null if the chain joined a node already present.
                    if (departmentMap.containsKey(parentId)) {

                        CategoryNode parentDept = departmentMap.get(parentId);
                        ArrayList<CategoryNode> children = parentDept.getChildren();
                        if (children == null) {

                            children = new ArrayList<CategoryNode>();
                            parentDept.setChildren(children);
                        }

                        children.add(dept);

                    } else {

                        CategoryNode rootDept = ensureParentDepartment(dept);
                        if (rootDept != null) {

                            rootDepartments.add(rootDept);
                        }
                    }
                } else {

                    rootDepartments.add(dept);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * 把成员加入其所在的各部门
     *
     * @param itemIds 成员 id 列表
     */
    void addMembers(JSONArray itemIds) {

        try {

            for (int i = 0, j = itemIds.length(); i < j; i++) {

                int userId = itemIds.getInt(i);

                // Excluded users are left out of every department.
                if (!excludedIds.contains(userId)) {

                    ContactInfo item = departmentStore.getUserBrief(userId);
                    // A user in several departments is added to each, so the same ContactInfo can
                    // sit under several nodes.
                    int[] deptIds = departmentStore.getDeptIdsOfUser(userId);

                    for (Integer deptId : deptIds) {

                        // Known department: append to its member list, creating the list on first
                        // use.
                        if (departmentMap.containsKey(deptId)) {

                            CategoryNode dept = departmentMap.get(deptId);
                            ArrayList<ContactInfo> children = dept.getItems();
                            if (children == null) {

                                children = new ArrayList<ContactInfo>();
                            }
                            children.add(item);
                            dept.setItems(children);

                        } else {
                            // Unknown department: load it, give it this user as its first member
                            // and link it into the tree the same way addDepartments does.
                            CategoryNode dept = departmentStore.getDept(deptId);
                            ArrayList<ContactInfo> children = new ArrayList<ContactInfo>();
                            children.add(item);
                            dept.setItems(children);
                            departmentMap.put(deptId, dept);
                            int parentId = dept.getSortOrder();

                            if (parentId != 0) {

                                if (departmentMap.containsKey(parentId)) {

                                    CategoryNode parentDept = departmentMap.get(parentId);
                                    ArrayList<CategoryNode> deptChildren = parentDept.getChildren();
                                    if (deptChildren == null) {

                                        deptChildren = new ArrayList<CategoryNode>();
                                        parentDept.setChildren(deptChildren);
                                    }
                                    deptChildren.add(dept);

                                } else {

                                    CategoryNode rootDept = ensureParentDepartment(dept);
                                    if (rootDept != null) {

                                        rootDepartments.add(rootDept);
                                    }
                                }
                            } else {

                                rootDepartments.add(dept);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * 计算部门和成员数量
     */
    final void computeCounts() {

        // Counts are rebuilt from scratch on every call. First, each user's count is credited to
        // every department of that user. This happens only when the user id is in expandedIds, or
        // that department or one of its ancestors is in deptIds. Then each department's subtotal is added
        // to itself and to every ancestor.
        departmentCounts.clear();
        memberCounts.clear();
        // memberCounts now holds this broadcast's count per user id.
        chatStore.fillNewCounts(broadcastId, memberCounts);
        HashMap<Integer, Integer> subCounts = new HashMap<Integer, Integer>();

        // First add user counts
        for (int uid : memberCounts.keySet()) {

            if (excludedIds.contains(uid)) {

                continue;
            }

            int[] deptIds = departmentStore.getDeptIdsOfUser(uid);

            for (int deptId : deptIds) {

                // Becomes true when this user's count should be credited to deptId.
                boolean flag = false;

                if (!expandedIds.contains(uid)) {

                    int whichDept = deptId;

                    // The search starts at the department itself and walks up to the top.
                    do {

                        if (this.deptIds.contains(whichDept)) {

                            flag = true;
                            break;
                        }

                        // A parent id of 0 ends the walk at the top level.
                        whichDept = departmentStore.getParentDeptId(whichDept);
                    } while (whichDept != 0);

                } else {

                    flag = true;
                }

                if (!flag) {

                    continue;
                }

                // Sum for this department alone, before ancestors. Example: users 7 (count 2) and
                // 8 (count 1), both qualifying in department 10, give subCounts {10:3}.
                if (subCounts.containsKey(deptId)) {

                    int oldCount = subCounts.get(deptId);
                    subCounts.put(deptId, oldCount + memberCounts.get(uid));

                } else {

                    subCounts.put(deptId, memberCounts.get(uid));
                }
            }
        }

        for (Integer deptId : subCounts.keySet()) {

            int oldCount = subCounts.get(deptId);

            // deptId may already hold a value added while walking up from a descendant, so its own
            // subtotal is added rather than replacing it. Example: subCounts {10:3, 3:1} with 3
            // the top-level parent of 10 gives departmentCounts {10:3, 3:4} in either iteration
            // order.
            Integer creditedCount = departmentCounts.get(deptId);
            departmentCounts.put(deptId, creditedCount == null ? oldCount : creditedCount + oldCount);

            int whichDept = deptId;

            while (true) {

                // Every ancestor up to the top receives the full subtotal of deptId.
                whichDept = departmentStore.getParentDeptId(whichDept);

                if (whichDept == 0) {
                    break;
                }

                if (!departmentCounts.containsKey(whichDept)) {

                    departmentCounts.put(whichDept, oldCount);

                } else {

                    int whichCount = departmentCounts.get(whichDept);
                    departmentCounts.put(whichDept, whichCount + oldCount);
                }
            }
        }

    }


    /**
     * Loads and links the missing ancestors of dept, whose parent is not yet in departmentMap when
     * the add methods call this. Each loaded parent is stored, given dept as its only child so far
     * and set as dept's parent, then the step repeats upward. A parent id of 0 ends the chain and
     * that ancestor is returned as the new root; if a step finds its parent already in
     * departmentMap it attaches there and null comes back, so no root is added. Example: dept 10
     * under unknown top-level 3 returns 3.
     */
    private CategoryNode ensureParentDepartment(CategoryNode dept) {

        CategoryNode childDept = null;
        if (departmentMap.containsKey(dept.getSortOrder())) {

            CategoryNode parentDept = departmentMap.get(dept.getSortOrder());
            ArrayList<CategoryNode> deptChildren = parentDept.getChildren();
            if (deptChildren == null) {

                deptChildren = new ArrayList<CategoryNode>();
                parentDept.setChildren(deptChildren);
            }
            deptChildren.add(dept);

        } else {

            childDept = departmentStore.getDept(dept.getSortOrder());
            departmentMap.put(childDept.getId(), childDept);
            ArrayList<CategoryNode> deptChildren = new ArrayList<CategoryNode>();
            dept.setParent(childDept);
            deptChildren.add(dept);
            childDept.setChildren(deptChildren);
            if (childDept.getSortOrder() != 0) {

                childDept = ensureParentDepartment(childDept);
            }
        }
        return childDept;
    }


}
