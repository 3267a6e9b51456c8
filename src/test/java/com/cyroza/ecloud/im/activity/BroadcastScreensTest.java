package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.model.SortableItem;
import com.cyroza.ecloud.model.UserDetail;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.store.BroadcastStore;
import com.cyroza.ecloud.store.OrganizationDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** System broadcasts, 一呼万应 tasks and their replies, and app notices, on the local store. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastScreensTest {
    private static final int ME = 1101, B = 1102, C = 1103;
    private final Context app = RuntimeEnvironment.getApplication();
    private int company;

    @Before
    public void setUp() {
        ECloudApp.getInstance().getDataManager().setUserId(ME);
        company = ECloudApp.getInstance().getDataManager().getCompanyId();
    }

    /** Lets the screen's load task answer and the main looper show it. */
    private static void settle(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() != size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, list.size());
    }

    /** The row of an app's notices once the list shows it (the store outlives a test). */
    private static int rowOf(List<Broadcast> list, int appId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (int row = 0; row < list.size(); row++) {
                if (list.get(row).noticeId == appId) {
                    return row;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row for " + appId);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Departments {id, parent} with their users {dept, user...}. */
    private void org(int[][] depts, int[][] members) {
        OrganizationDao dao = OrganizationDao.getInstance();
        ArrayList<CategoryNode> nodes = new ArrayList<CategoryNode>();
        ArrayList<ContactInfo> users = new ArrayList<ContactInfo>();
        ArrayList<UserDetail> links = new ArrayList<UserDetail>();
        for (int[] d : depts) {
            CategoryNode node = new CategoryNode();
            node.setDeptId(d[0]);
            node.setParentId(d[1]);
            node.setDeptName("dept" + d[0]);
            node.setDeptNameEn("dept" + d[0]);
            nodes.add(node);
        }
        for (int[] m : members) {
            for (int i = 1; i < m.length; i++) {
                users.add(new ContactInfo(m[i], "user" + m[i], 1, 0));
                UserDetail link = new UserDetail();
                link.setDeptId(m[0]);
                link.setUserId(m[i]);
                link.setUpdateType(1);
                links.add(link);
            }
        }
        dao.saveDepts(nodes, company);
        dao.saveUsersBatch(users, company, 0, 0, null);
        dao.saveDeptUsers(links);
    }

    @Test
    public void aLongPressOnABroadcastCopiesItsText() throws Exception {
        BroadcastStore.getInstance().saveBroadcast(1501, 1500000000, "停电通知", "周六停电", "{}", -1);
        BroadcastViewActivity view = open(BroadcastViewActivity.class, new Intent().putExtra("broadcastid", 1501));
        TextView content = (TextView) view.findViewById(R.id.tv_broadcastcontent);
        content.performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_listview))
                .performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("周六停电", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aSingleDepartmentsReplyGridListsItsMembersRepliersFirst() throws Exception {
        org(new int[][] {{601, 0}}, new int[][] {{601, ME, B, C}});
        SortableItem task = new SortableItem();
        task.setName("7001");
        task.setAvatarUrl("9001");
        task.setPhone("明早开会");
        task.setRank(ME);
        task.setTotal(2);
        task.setScore(1500000000);
        task.setTime("{\"count\":2,\"member\":{\"rank\":[],\"deptid\":[601],\"userid\":[]}}");
        BroadcastDao.getInstance().insertContent(task);
        BroadcastDao.getInstance().upsertReply(9001L, B, 1500000100);

        BroadcastReplyActivity grid = open(BroadcastReplyActivity.class,
                new Intent().putExtra("chatid", "7001").putExtra("broadcastid", "9001"));
        // one department without sub-departments: its members but the sender, repliers first
        settle(grid.memberList, 2);
        assertEquals(B, grid.memberList.get(0).getDuration());
        assertEquals(1, grid.memberList.get(0).getSequence());
    }

    @Test
    public void theReplyTreeCountsAnAddressedDepartmentsOwnMembers() throws Exception {
        org(new int[][] {{611, 0}, {612, 611}}, new int[][] {{611, B}, {612, C}});
        BroadcastDao.getInstance().upsertReply(9101L, B, 1500000100);
        BroadcastDao.getInstance().upsertReply(9101L, B, 1500000200);
        BroadcastDao.getInstance().upsertReply(9101L, C, 1500000300);

        BroadcastReplyListActivity tree = open(BroadcastReplyListActivity.class, new Intent()
                .putExtra("reciver", "{\"member\":{\"rank\":[],\"deptid\":[611],\"userid\":[]}}")
                .putExtra("broadcastid", 9101L));
        settle(tree.replyNodes, 1);
        assertEquals(3, (int) tree.departmentCounts.get(611));

        tree.replyListView.performItemClick(null, 0, 0);
        // expanded: the member with new replies first, then the sub-department
        assertEquals(3, tree.replyNodes.size());
        assertEquals(B, tree.replyNodes.get(1).getId());
        tree.replyListView.performItemClick(null, 1, 0);
        assertEquals(1, (int) tree.departmentCounts.get(611));
        assertEquals(String.valueOf(B), started(tree, ChatActivity.class).getStringExtra("chatid"));
    }

    @Test
    public void theNoticeListHasOneRowPerAppShowingItsNewestNotice() throws Exception {
        BroadcastStore store = BroadcastStore.getInstance();
        store.saveBroadcast(1302, 1500000000, "报销到账", "已到账", "{\"id\":1}", -1);
        store.saveBroadcast(1302, 1500000100, "报销驳回", "请补充发票", "{\"id\":2}", -1);
        store.saveBroadcast(1303, 1500000050, "请假通过", "已批准", "{}", -1);

        NoticeListActivity list = open(NoticeListActivity.class, new Intent());
        // one row per app: the newer of app 1302's notices stands for it
        int row = rowOf(list.notices, 1302);
        assertEquals("报销驳回", list.notices.get(row).title);
        rowOf(list.notices, 1303);
        int rows = 0;
        for (Broadcast notice : list.notices) {
            rows += notice.noticeId == 1302 ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void anEmptyTaskTextIsNotSent() throws Exception {
        ECloudApp.getInstance().setLastState((int) (System.currentTimeMillis() / 1000L));
        ECloudApp.getInstance().setLastTime(SystemClock.elapsedRealtime());
        ServiceCalls service = ServiceCalls.bind();
        BroadcastChatActivity chat = open(BroadcastChatActivity.class, new Intent().putExtra("chatid", "7201")
                .putExtra("data", "{\"count\":1,\"member\":{\"rank\":[1102],\"deptid\":[],\"userid\":[1102]}}"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        chat.findViewById(R.id.send_button).performClick();
        assertEquals(0, chat.messages.size());
        assertNull(service.last("reportEvent"));

        chat.inputEdit.setText("明早九点开会");
        chat.findViewById(R.id.send_button).performClick();
        assertEquals("明早九点开会", service.last("reportEvent")[6]);
        assertEquals(1, chat.messages.size());
        assertEquals(1, BroadcastDao.getInstance().getBroadcasts("7201", ME).size());
    }

    @Test
    public void aTaskTextWithAngleBracketsShowsAsTyped() throws Exception {
        ECloudApp.getInstance().setLastState((int) (System.currentTimeMillis() / 1000L));
        ECloudApp.getInstance().setLastTime(SystemClock.elapsedRealtime());
        ServiceCalls.bind();
        BroadcastChatActivity chat = open(BroadcastChatActivity.class, new Intent().putExtra("chatid", "7202")
                .putExtra("data", "{\"count\":1,\"member\":{\"rank\":[1102],\"deptid\":[],\"userid\":[1102]}}"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        chat.inputEdit.setText("A<B>C&D");
        chat.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = chat.messageAdapter.getView(chat.messages.size() - 1, null, chat.messageList);
        assertEquals("A<B>C&D", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void aTaskToOverAThousandReceiversQueuesEachChunkOfAHundredUnderItsOwnId() throws Exception {
        ECloudApp.getInstance().setLastState((int) (System.currentTimeMillis() / 1000L));
        ECloudApp.getInstance().setLastTime(SystemClock.elapsedRealtime());
        ServiceCalls.bind();
        StringBuilder users = new StringBuilder("5000");
        for (int id = 5001; id < 6001; id++) {
            users.append(',').append(id);
        }
        BroadcastChatActivity chat = open(BroadcastChatActivity.class, new Intent().putExtra("chatid", "7203")
                .putExtra("data", "{\"count\":1001,\"member\":{\"rank\":[],\"deptid\":[],\"userid\":[" + users + "]}}"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        chat.inputEdit.setText("全员大会");
        chat.findViewById(R.id.send_button).performClick();
        // 1001 receivers: eleven chunks in the same second, each queued under its msgid
        long task = Long.parseLong(chat.messages.get(0).getAvatarUrl());
        assertEquals(11, BroadcastDao.getInstance().countSendQueue(task, ME));
    }
}
