package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.UserInfoActivity;
import com.cyroza.ecloud.im.fragment.MainFragmentActivity;
import com.cyroza.ecloud.im.fragment.OrganizationFragment;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.protocol.packet.ContactListPacket;
import com.cyroza.ecloud.protocol.packet.HeartbeatPacket;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Contacts, profiles and groups end to end: zhangsan (seed user 1001) logged in through the real
 * CommunicationService against the stand-in IM server; a second seed user on a plain client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the seed's names are Chinese
public class ContactsServerTest {

    private final Harness harness = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();
    private ICommunicationService remote;

    @Before
    public void logIn() throws Exception {
        remote = harness.logIn("zhangsan", "123456");
        // the organisation arrives from the server after the login
        assertTrue("organisation synced", until(() -> "小云助手".equals(OrganizationDao.getInstance().getUserDisplayName(494751))));
    }

    @After
    public void close() {
        harness.close();
    }

    private boolean until(Callable<Boolean> condition) {
        return harness.until(condition);
    }

    /** A group lisi makes with zhangsan and the others, once it has reached zhangsan's store. */
    private String groupFrom(Harness.Client lisi, int... others) {
        final String groupId = "q" + System.currentTimeMillis();
        int[] members = new int[others.length + 2];
        members[0] = 1002;
        members[1] = 1001;
        System.arraycopy(others, 0, members, 2, others.length);
        lisi.facade.send(new ContactListPacket(1002, groupId, "周会", (int) (System.currentTimeMillis() / 1000), members));
        assertTrue(until(() -> ChatStore.getInstance().existsChat(groupId, 1001)));
        return groupId;
    }

    private static List<String> shown(ContactSelectActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvContactView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        }
        return names;
    }

    private static void tap(ContactSelectActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.lvContactView);
        int i = shown(activity).indexOf(name);
        assertTrue("not listed: " + name, i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private Activity open(Class<? extends Activity> type, Intent extras) {
        return harness.start(new Intent(extras).setComponent(new ComponentName(app, type)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The main screen's contacts tab (the organisation tree), shown. */
    private View contactsTab() {
        return contactsTab((MainFragmentActivity) open(MainFragmentActivity.class, new Intent()));
    }

    /** The contacts tab (the organisation tree) of that main screen, shown. */
    static View contactsTab(MainFragmentActivity main) {
        main.findViewById(R.id.im_dept_tab).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrganizationFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /** The activity on top once it is of the type. */
    private <T extends Activity> T shownNext(final Class<T> type) {
        assertTrue("no " + type.getSimpleName(), until(() -> type.isInstance(harness.current())));
        return type.cast(harness.current());
    }

    /** Types into a profile row's dialog and presses OK. */
    private void edit(Activity profile, int row, String value) {
        profile.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        harness.step();
    }

    @Test
    public void theOrganisationFromTheServerIsListed() {
        ContactSelectActivity tree = (ContactSelectActivity) open(OrganizationActivity.class,
                new Intent().putExtra("chattype", -1).putExtra("origin", 2).putExtra("value", ""));
        tap(tree, "云海科技");
        List<String> company = shown(tree);
        assertTrue(company.toString(), company.contains("研发部") && company.contains("市场部") && company.contains("小云助手"));
        tap(tree, "研发部");
        assertTrue(shown(tree).toString(), shown(tree).contains("张三") && shown(tree).contains("李四"));
    }

    @Test
    public void aUsersCardFromTheContactsTabShowsTheServersDetailsAndStartsTheirChat() {
        ListView tree = (ListView) contactsTab().findViewById(R.id.lv_deptview);
        assertTrue(until(() -> Harness.tap(tree, "云海科技")));
        assertTrue(until(() -> Harness.tap(tree, "研发部")));
        assertTrue(until(() -> Harness.tap(tree, "李四")));
        final ContactViewActivity card = shownNext(ContactViewActivity.class);
        assertTrue(until(() -> "13800000002".equals(text(card, R.id.tv_contact_phone))));
        assertEquals("李四", text(card, R.id.tv_contact_name));
        assertEquals("测试", text(card, R.id.tv_contact_position));
        assertEquals("010-6001-02", text(card, R.id.tv_contact_tel));
        assertEquals("lisi@yunhai.example", text(card, R.id.tv_contact_email));
        assertEquals("lisi", text(card, R.id.tv_contact_code)); // the account up to its "@"

        card.findViewById(R.id.send_msg_button).performClick();
        ChatActivity chat = shownNext(ChatActivity.class);
        assertEquals("1002", chat.getIntent().getStringExtra("chatid"));
        assertEquals(0, chat.getIntent().getIntExtra("chattype", -1));
    }

    @Test
    public void aCommonContactIsKeptOnTheServerListedAndRemoved() {
        Activity card = open(ContactViewActivity.class, new Intent().putExtra("userid", 1002));
        harness.step(); // the card's service connection
        card.findViewById(R.id.iv_contact_add).performClick();
        assertTrue(until(() -> Harness.server().favourites(1001).contains(1002)));

        ListView list = (ListView) open(ContactActivity.class, new Intent()).findViewById(R.id.contacts_list_lv);
        assertTrue(until(() -> Harness.tap(list, "李四")));
        assertEquals("1002", shownNext(ChatActivity.class).getIntent().getStringExtra("chatid"));

        card.findViewById(R.id.iv_contact_add).performClick();
        assertTrue(until(() -> Harness.server().favourites(1001).isEmpty()));
        assertFalse(OrganizationDao.getInstance().isFavoriteUser(1001, 1002));
    }

    @Test
    public void theContactsTabFindsAUserByNameButNotByOneLetter() {
        View tab = contactsTab();
        EditText search = (EditText) tab.findViewById(R.id.et_search);
        View button = tab.findViewById(R.id.search_button);
        search.setText("李");
        assertFalse(button.isEnabled());
        search.setText("李四");
        button.performClick();
        ListView tree = (ListView) tab.findViewById(R.id.lv_deptview);
        assertTrue(until(() -> tree.getAdapter().getCount() == 1 && Harness.find(tree, "李四") != null));
    }

    @Test
    public void aGroupOfTwoPickedUsersIsMadeOnTheServerAndTheMembersSeeIt() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        // the store outlives a test: a group of the same three left by another would be reused
        ChatStore.getInstance().deleteChat(ChatStore.getInstance().findChatIdByMembers(new int[] {1001, 1002, 1003}), 1001);
        ContactSelectActivity picker = (ContactSelectActivity) open(ContactSelectActivity.class,
                new Intent().putExtra("origin", 2).putExtra("chattype", -1).putExtra("value", ""));
        tap(picker, "云海科技");
        tap(picker, "研发部");
        tap(picker, "李四");
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(picker, "市场部");
        tap(picker, "王五");
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue(until(() -> picker.isFinishing()));
        Intent chat = shadowOf(picker).getResultIntent();
        String groupId = chat.getStringExtra("chatid");
        assertEquals(1, chat.getIntExtra("chattype", -1));
        assertTrue(ChatStore.getInstance().existsChat(groupId, 1001));

        Object[] invited = lisi.await("removeByTwoNamesAndArray");
        assertEquals(1001, invited[1]);
        assertEquals(groupId, invited[2]);
        assertArrayEquals(new int[] {1001, 1002, 1003}, (int[]) invited[5]);
    }

    @Test
    public void aRenamedGroupAndAnAddedMemberReachTheOtherMembers() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        String groupId = groupFrom(lisi);
        final ChatInfoActivity info = (ChatInfoActivity) open(ChatInfoActivity.class,
                new Intent().putExtra("chatid", groupId).putExtra("chattype", 1).putExtra("subject", "周会"));
        info.findViewById(R.id.chat_group_rename).performClick();
        ChatUpdataActivity rename = shownNext(ChatUpdataActivity.class);
        harness.step(); // its service connection
        rename.nameEdit.setText("周例会");
        rename.findViewById(R.id.right).performClick();
        Object[] renamed = lisi.await("updateByTwoTextsAndInts");
        assertEquals(groupId, renamed[1]);
        assertEquals("周例会", renamed[2]);
        assertTrue(until(() -> rename.isFinishing()));
        shadowOf(info).receiveResult(rename.getIntent(), Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("周例会", text(info, R.id.group_name_tv));

        GridView grid = (GridView) info.findViewById(R.id.member_item_gv);
        int add = 0;
        while (info.members.get(add).getStatus() != 1) {
            add++;
        }
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        final ContactSelectActivity picker = shownNext(ContactSelectActivity.class);
        tap(picker, "云海科技");
        tap(picker, "市场部");
        tap(picker, "王五");
        picker.findViewById(R.id.btn_ok).performClick();
        Object[] added = lisi.await("removeByNameAndArray");
        assertEquals(groupId, added[2]);
        assertArrayEquals(new int[] {1003}, (int[]) added[5]);
        assertTrue(until(() -> picker.isFinishing()));
        shadowOf(info).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(until(() -> {
            for (Account member : info.members) {
                if (member.getStatus() == 0 && member.getLevel() == 1003) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void quittingAGroupLeavesItOnTheServerAndHere() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        String groupId = groupFrom(lisi, 1003);
        remote.setOption(groupId, 1); // the group's chat is open
        final Activity info = open(ChatInfoActivity.class,
                new Intent().putExtra("chatid", groupId).putExtra("chattype", 1).putExtra("subject", "周会"));

        info.findViewById(R.id.quitButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> info.isFinishing()));
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("finish", false));
        assertTrue(!ChatStore.getInstance().existsChat(groupId, 1001));
        Object[] left = lisi.await("removeByIdAndText");
        assertEquals(1001, left[1]);
        assertEquals(groupId, left[3]);
    }

    @Test
    public void anEditedPhoneAndSignatureReachTheServerAndShowAfterReopeningButALongSignatureIsRefused() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        Activity profile = open(UserInfoActivity.class, new Intent());
        harness.step(); // the screen's service connection
        TextView sign = (TextView) profile.findViewById(R.id.tv_user_sign);
        assertTrue(until(() -> "好好学习".equals(sign.getText().toString()))); // the server's details came
        String before = text(profile, R.id.tv_user_sign);
        edit(profile, R.id.tv_user_sign, "一二三四五六七八九十一二三四五六"); // 48 bytes
        assertEquals(profile.getString(R.string.sign_length_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(before, text(profile, R.id.tv_user_sign));
        edit(profile, R.id.tv_user_sign, "今天出差");
        edit(profile, R.id.tv_user_phone, "13911112222");
        assertTrue(until(() -> "今天出差".equals(OrganizationDao.getInstance().getUser(1001).getSign())
                && "13911112222".equals(OrganizationDao.getInstance().getUser(1001).getPhone())));
        profile.finish();

        profile = open(UserInfoActivity.class, new Intent());
        assertEquals("今天出差", text(profile, R.id.tv_user_sign));
        assertEquals("13911112222", text(profile, R.id.tv_user_phone));
        lisi.facade.send(new HeartbeatPacket(1001, 0));
        DeviceProfile seen = (DeviceProfile) lisi.await("updateWithDeviceProfile")[3];
        assertEquals("今天出差", seen.getSignature());
        assertEquals("13911112222", seen.getPhone());
    }
}
