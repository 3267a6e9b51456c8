package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.UserInfoActivity;
import com.cyroza.ecloud.im.fragment.MainFragmentActivity;
import com.cyroza.ecloud.store.OrganizationDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Contacts jobs from the app's start: zhangsan (1001) logs in on the login screen, lisi (1002)
 * on a second client; presence in the organisation tree and a group's member grid, the member
 * picker's breadcrumb and advanced search, and one's own profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the seed's names are Chinese
public class ContactJobsTest {

    private final Harness harness = new Harness();
    private MainFragmentActivity main;

    @After
    public void close() {
        harness.close();
    }

    /** The main screen after the login, once the organisation download is stored. */
    private void logIn() {
        main = (MainFragmentActivity) LoginActivityTest.mainScreen(harness);
        assertTrue(harness.until(() -> "小云助手".equals(OrganizationDao.getInstance().getUserDisplayName(494751))));
    }

    /** The contacts tab (the organisation tree), shown. */
    private View contactsTab() {
        return ContactsServerTest.contactsTab(main);
    }

    private <T extends Activity> T shownNext(final Class<T> type) {
        assertTrue("no " + type.getSimpleName(), harness.until(() -> type.isInstance(harness.current())));
        return type.cast(harness.current());
    }

    /** The member picker, opened with the contacts tab's compose icon. */
    private ContactSelectActivity picker() {
        ViewGroup icons = (ViewGroup) contactsTab().findViewById(R.id.title_ll);
        icons.getChildAt(icons.getChildCount() - 1).performClick();
        return shownNext(ContactSelectActivity.class);
    }

    /** The row of a list that shows the text, or null. */
    private static View row(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Harness.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row of the latest list dialog that shows the text. */
    private void pick(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no " + text, harness.until(() -> Harness.tap(dialog.getListView(), text)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aColleagueLoggingInAndOutShowsOnTheirIconInTheTree() throws Exception {
        logIn();
        ListView tree = (ListView) contactsTab().findViewById(R.id.lv_deptview);
        assertTrue(harness.until(() -> Harness.tap(tree, "云海科技")));
        assertTrue(harness.until(() -> Harness.tap(tree, "研发部")));
        assertTrue(harness.until(() -> row(tree, "李四") != null));
        Harness.Client lisi = harness.new Client("lisi", "123456");
        assertTrue(harness.until(() -> icon(tree, "李四") == R.drawable.state_phone));
        ImageView icon = (ImageView) row(tree, "李四").findViewById(R.id.iv_leave_ico);
        assertTrue("laid out " + icon.getWidth() + "x" + icon.getHeight(), icon.getWidth() > 0 && icon.getHeight() > 0);
        lisi.facade.stop();
        assertTrue(harness.until(() -> icon(tree, "李四") == R.drawable.state_offline));
    }

    /** The resource of the presence icon shown on a user's row; 0 while none shows. */
    private int icon(AbsListView tree, String name) {
        View row = row(tree, name);
        ImageView icon = row == null ? null : (ImageView) row.findViewById(R.id.iv_leave_ico);
        if (icon == null || icon.getVisibility() != View.VISIBLE || icon.getDrawable() == null) {
            return 0;
        }
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aGroupsChatInfoShowsAnOfflineMembersIconBesideTheAvatar() {
        logIn();
        ListView tree = (ListView) contactsTab().findViewById(R.id.lv_deptview);
        assertTrue(harness.until(() -> Harness.tap(tree, "企业群")));
        assertTrue(harness.until(() -> Harness.tap(tree, "全体员工")));
        shownNext(ChatActivity.class).findViewById(R.id.img_action).performClick();
        AbsListView members = (AbsListView) shownNext(ChatInfoActivity.class).findViewById(R.id.member_item_gv);
        assertTrue(harness.until(() -> icon(members, "赵六") == R.drawable.state_offline));
        View icon = row(members, "赵六").findViewById(R.id.iv_leave_ico);
        assertTrue("laid out " + icon.getWidth() + "x" + icon.getHeight(), icon.getWidth() > 0 && icon.getHeight() > 0);
    }

    @Test
    public void thePickersBreadcrumbIsAColumnBesideTheListShowingWholeNames() {
        logIn();
        ContactSelectActivity picker = picker();
        ListView list = (ListView) picker.findViewById(R.id.lvContactView);
        assertTrue(harness.until(() -> Harness.tap(list, "云海科技")));
        ListView crumbs = (ListView) picker.findViewById(R.id.lv_navigation);
        assertTrue(harness.until(() -> crumbs.getChildCount() == 2));
        View root = crumbs.getChildAt(0);
        View dept = crumbs.getChildAt(1);
        assertEquals("云\n海\n科\n技", ((TextView) dept.findViewById(R.id.ItemTitle)).getText().toString());
        // each crumb fits whole in the column
        assertTrue("cut at " + crumbs.getHeight(), root.getBottom() <= crumbs.getHeight()
                && dept.getHeight() <= crumbs.getHeight());
        int[] column = new int[2];
        int[] tree = new int[2];
        crumbs.getLocationInWindow(column);
        list.getLocationInWindow(tree);
        assertEquals(tree[1], column[1]);
        assertTrue(column[0] + crumbs.getWidth() <= tree[0]);
    }

    @Test
    public void anAdvancedSearchByRankAndCityFindsTheSeedUsersThatMatch() {
        logIn();
        ContactSelectActivity picker = picker();
        picker.findViewById(R.id.filter_button).performClick();
        picker.findViewById(R.id.tv_rank).performClick();
        assertArrayEquals(new String[] {"职员", "经理", "董事"}, picker.rankNames);
        pick("职员");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(harness.until(() -> "职员".equals(text(picker, R.id.tv_rank))));

        Harness.find(picker.findViewById(R.id.search_layout), picker.getString(R.string.chat_select_region_lable))
                .performClick();
        RegionSelectActivity region = shownNext(RegionSelectActivity.class);
        region.findViewById(R.id.tv_country).performClick();
        pick("中国");
        region.findViewById(R.id.tv_state).performClick();
        pick("北京");
        region.findViewById(R.id.tv_city).performClick();
        pick("海淀");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.find(region.getWindow().getDecorView(), region.getString(R.string.ok)).performClick();
        assertTrue(harness.until(() -> region.isFinishing()));
        shadowOf(picker).receiveResult(region.getIntent(), Activity.RESULT_OK, shadowOf(region).getResultIntent());
        assertEquals("中国/北京/海淀", text(picker, R.id.tv_region));

        ListView results = (ListView) picker.findViewById(R.id.searchListView);
        assertTrue(harness.until(() -> results.getChildCount() == 1 && Harness.tap(results, "研发部")));
        // zhangsan is a clerk in Haidian; lisi is a clerk in Guangzhou, wangwu a manager in Haidian
        assertTrue(harness.until(() -> results.getChildCount() == 2 && row(results, "张三") != null));
        assertNull(row(results, "李四"));
    }

    @Test
    public void onesOwnProfileShowsTheServersDetailsAfterTheFirstLogin() {
        logIn();
        main.findViewById(R.id.im_more_tab).performClick();
        main.findViewById(R.id.user_view).performClick();
        UserInfoActivity profile = shownNext(UserInfoActivity.class);
        assertTrue(harness.until(() -> "好好学习".equals(text(profile, R.id.tv_user_sign))));
        assertEquals("13800000001", text(profile, R.id.tv_user_phone));
        assertEquals("010-6001-01", text(profile, R.id.tv_user_tel));
        assertEquals("zhangsan@yunhai.example", text(profile, R.id.tv_user_email));
        assertEquals("好好学习", OrganizationDao.getInstance().getUser(1001).getSign());
    }
}
