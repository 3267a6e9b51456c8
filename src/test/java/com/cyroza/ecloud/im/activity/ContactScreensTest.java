package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.UserDetail;
import com.cyroza.ecloud.service.aidl.GroupChatCallback;
import com.cyroza.ecloud.store.OrganizationDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {
    private ServiceCalls service;
    private OrganizationDao dao;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void setUp() {
        ECloudApp.getInstance().getDataManager().setUserId(100);
        ECloudApp.getInstance().getDataManager().setCompanyId(30);
        service = ServiceCalls.bind();
        dao = OrganizationDao.getInstance();
        CategoryNode head = new CategoryNode();
        head.setDeptId(301);
        head.setDeptName("Head");
        head.setDeptNameEn("Head");
        dao.saveDepts(new ArrayList<CategoryNode>(Arrays.asList(head)), 30);
        ArrayList<UserDetail> members = new ArrayList<UserDetail>();
        for (String[] u : new String[][] { { "100", "Me" }, { "201", "Ann" }, { "202", "Bob" }, { "203", "Cat" } }) {
            DeviceProfile p = new DeviceProfile();
            p.setUserId(Integer.parseInt(u[0]));
            p.setUsername(u[1]);
            p.setUsernameEn(u[1]);
            p.setUsercode(u[1].toLowerCase() + "@corp.example");
            p.setEmail(u[1].toLowerCase() + "@mail.example");
            p.setPhone("1390000" + u[0]);
            p.setTel("0755-" + u[0]);
            p.setPosition("Engineer");
            p.setInitialize(1);
            dao.saveUser(p);
            dao.setUserHideType(p.getUserId(), 0);
            UserDetail d = new UserDetail();
            d.setDeptId(301);
            d.setUserId(p.getUserId());
            d.setUpdateType(1);
            if (p.getUserId() != 203) {
                members.add(d);
            }
        }
        dao.saveDeptUsers(members);
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void hiddenDetailsAndBlockedMessagesFollowTheUsersFlags() {
        dao.setUserHideType(203, 2 | 8);
        Intent intent = new Intent().putExtra("userid", 203);
        ContactViewActivity activity = open(ContactViewActivity.class, intent);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_contact_phone).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.send_msg_button).getVisibility());
    }

    private ContactSelectActivity picker() {
        Intent intent = new Intent().putExtra("origin", 2).putExtra("chattype", -1).putExtra("value", "");
        ContactSelectActivity activity = open(ContactSelectActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void searchingNeedsTwoLettersAndFindsByAccount() {
        ContactSelectActivity activity = picker();
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText("a");
        assertFalse(activity.findViewById(R.id.search_button).isEnabled());
        assertEquals("Head", activity.contacts.get(0).getName());

        search.setText("ann");
        View button = activity.findViewById(R.id.search_button);
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(1, activity.contacts.size());
        assertEquals(201, activity.contacts.get(0).getId());
    }

    private static void pick(ContactSelectActivity activity, int userId) {
        ListView list = (ListView) activity.findViewById(R.id.lvContactView);
        for (int i = 0; i < activity.contacts.size(); i++) {
            if (activity.contacts.get(i).getId() == userId) {
                click(list, i);
                return;
            }
        }
        throw new AssertionError("not listed: " + userId);
    }

    @Test
    public void oneUserPickedOpensTheirChatAndTwoMakeAGroup() {
        ContactSelectActivity activity = picker();
        pick(activity, 301);
        assertEquals(3, activity.contacts.size());
        activity.findViewById(R.id.btn_ok).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertNull(shadow.getResultIntent());
        // the current user cannot be picked
        pick(activity, 100);
        pick(activity, 201);
        assertEquals(Arrays.asList(201), new ArrayList<Integer>(activity.controller.getSelectedMap().keySet()));
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("201", shadow.getResultIntent().getStringExtra("chatid"));
        assertEquals(0, shadow.getResultIntent().getIntExtra("chattype", -1));

        activity = picker();
        pick(activity, 301);
        pick(activity, 201);
        pick(activity, 202);
        activity.findViewById(R.id.btn_ok).performClick();
        Object[] create = service.last("getCounts");
        assertEquals("Me,Ann,Bob", create[2]);
        assertTrue(Arrays.equals(new int[] { 100, 201, 202 }, (int[]) create[3]));
        assertNull(shadowOf(activity).getResultIntent());
        try {
            service.listener(GroupChatCallback.class).onGroupChatMessage(0, (String) create[1]);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(create[1], result.getStringExtra("chatid"));
        assertEquals(1, result.getIntExtra("chattype", -1));
    }
}
