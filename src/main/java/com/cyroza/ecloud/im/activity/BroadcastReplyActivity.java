/*
 * Shows which recipients have replied to a broadcast, in a grid. On creation it sets up the grid
 * and its adapter, then reads the broadcast id and the chat's receiver JSON, whose member object
 * holds rank, deptid and userid arrays. The sizes of these arrays choose one of three paths: load
 * the members of a single leaf department, load the reply members, or hand over at once to
 * BroadcastReplyListActivity and close. Background tasks started here work against the shared
 * memberList that the adapter shows, and returning from the full list reloads it through the same
 * two loaders.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.component.MemberGridView;
import com.cyroza.ecloud.model.RankedItem;
import com.cyroza.ecloud.im.activity.adapter.ReplyAdapter;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示回复阅读者的列表
 */
@NBSInstrumented
public class BroadcastReplyActivity extends BaseActivity {


    public static final String TAG = "BroadcastReplyActivity";
    /**
     * Adapter and activity share one ArrayList instance, so the list is cleared and refilled in
     * place rather than replaced.
     */
    ReplyAdapter memberAdapter;
    ArrayList<RankedItem> memberList;
    /**
     * Reply users of the broadcast keyed by integer id, read from BroadcastDao; reread on each
     * return from the full list.
     */
    HashMap<Integer, RankedItem> memberMap;
    BroadcastDao chatStore;
    OrganizationDao departmentStore;
    TextView moreReplyView;
    private String receiver;
    private GridView userGridView;
    private RelativeLayout moreLayout;
    /**
     * Set only when the receivers are exactly one department with no child departments and no
     * single users; it makes reloads use loadMemberDepts instead of loadReplyMembers.
     */
    private boolean singleDept = false;
    private int deptId;
    /**
     * Distinct ids from the receiver's rank array; being a set, repeated ids count once when
     * compared with the size of the userid array.
     */
    HashSet<Integer> rankIds = new HashSet<Integer>();
    long broadcastId;

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_reply);
        initView();
        loadData();
    }

    private void initView() {

        initTitleBar();
        setTitleText(getResources().getString(R.string.yhwy_reply));
        showBackButton();

        userGridView = (MemberGridView) findViewById(R.id.user_grid_view);
        moreReplyView = (TextView) findViewById(R.id.tv_morereply);
        moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        memberList = new ArrayList<RankedItem>();
        memberAdapter = new ReplyAdapter(this, memberList);
        userGridView.setAdapter(memberAdapter);

        userGridView.setOnItemClickListener(new BroadcastReplyItemClickListener(BroadcastReplyActivity.this));

    }

    /**
     * 查看全部回复人
     */
    public void view_more(View view) {

        // The extra key "reciver" is spelled exactly as BroadcastReplyListActivity reads it, so
        // both sides must change together.
        Intent it = new Intent(this, BroadcastReplyListActivity.class);
        it.putExtra("reciver", receiver);
        it.putExtra("broadcastid", broadcastId);
        startActivityForResult(it, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request and result code, so the grid reloads whenever the list screen
        // closes; the reply map is reread before the list is cleared and filled again.
        memberMap = chatStore.getReplyUsers(broadcastId);
        memberList.clear();
        if (!singleDept) {
            loadReplyMembers();
        } else {
            loadMemberDepts(deptId);
        }

    }


    private void loadData() {

        chatStore = BroadcastDao.getInstance();
        departmentStore = OrganizationDao.getInstance();

        Intent intent = getIntent();
        String chatId = intent.getStringExtra("chatid");
        // The id arrives as a string extra and is parsed to a long, e.g. "42" gives 42L.
        broadcastId = Long.valueOf(intent.getStringExtra("broadcastid"));
        memberMap = chatStore.getReplyUsers(broadcastId);

        receiver = chatStore.getReceiver(chatId);
        try {
            // The receiver string must be a JSON object whose member object holds rank, deptid and
            // userid arrays; a missing key throws JSONException, which is caught below and leaves
            // the grid empty.
            JSONObject memberObj = NBSJSONObjectInstrumentation.init(receiver).getJSONObject("member");


            JSONArray rankJson = memberObj.getJSONArray("rank");
            JSONArray deptIDJson = memberObj.getJSONArray("deptid");
            JSONArray userIDJson = memberObj.getJSONArray("userid");
            for (int i = 0; i < rankJson.length(); i++) {
                int id = (Integer) rankJson.get(i);
                rankIds.add(id);
            }

            // Example: deptid [5] and userid [] with department 5 having no child departments
            // takes the single-department path and hides the more button.
            if (deptIDJson.length() == 1 && userIDJson.length() == 0) {
                deptId = deptIDJson.getInt(0);
                if (!departmentStore.hasChildDepts(deptId)) {
                    singleDept = true;
                    loadMemberDepts(deptId);
                    moreLayout.setVisibility(View.GONE);
                }
            }


            // No departments and as many user ids as distinct rank ids: the grid already covers
            // everyone, so the more button is hidden.
            if (deptIDJson.length() == 0 && userIDJson.length() == rankIds.size()) {
                moreLayout.setVisibility(View.GONE);
            }


            if (!singleDept) {
                // With an empty rank array the grid has nothing to show, so the full list opens
                // instead and this screen finishes.
                if (rankJson.length() > 0) {
                    loadReplyMembers();
                } else {
                    Intent it = new Intent(this, BroadcastReplyListActivity.class);
                    it.putExtra("reciver", receiver);
                    it.putExtra("broadcastid", broadcastId);
                    startActivity(it);
                    finish();

                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }


    @SuppressWarnings("unchecked")
    private void loadMemberDepts(int deptId) {

        LoadMemberDeptTask task = new LoadMemberDeptTask(this, deptId);
        Void[] params = new Void[0];
        // The task takes no parameters and is started through NBSAsyncTaskInstrumentation.execute,
        // the monitoring library's wrapper around AsyncTask execution.
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadReplyMembers() {

        LoadReplyMembersTask task = new LoadReplyMembersTask(this);
        Void[] params = new Void[0];
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
    }
}
