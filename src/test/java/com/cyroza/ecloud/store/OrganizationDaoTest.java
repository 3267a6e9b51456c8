package com.cyroza.ecloud.store;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.model.UserDetail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a Chinese system makes the app pick language 0, where a user is shown by the name the sync stores
@Config(qualifiers = "zh-rCN")
public class OrganizationDaoTest {

    private static CategoryNode dept(int id, int parent, String name) {
        CategoryNode node = new CategoryNode();
        node.setDeptId(id);
        node.setParentId(parent);
        node.setDeptName(name);
        node.setDeptNameEn(name + " en");
        return node;
    }

    private static UserDetail member(int deptId, int userId) {
        UserDetail detail = new UserDetail();
        detail.setDeptId(deptId);
        detail.setUserId(userId);
        detail.setAccount("u" + userId);
        detail.setUpdateType(1);
        return detail;
    }

    @Test
    public void departmentTreeWithUsersIsSavedAndListed() {
        OrganizationDao dao = OrganizationDao.getInstance();
        dao.saveDepts(new ArrayList<CategoryNode>(Arrays.asList(
                dept(301, 0, "Head"), dept(302, 301, "Sales"), dept(303, 301, "Support"))), 30);
        dao.saveUsersBatch(new ArrayList<ContactInfo>(Arrays.asList(
                new ContactInfo(3001, "Ann", 0, 0), new ContactInfo(3002, "Bob", 1, 0))), 30, 0, 0, null);
        dao.saveDeptUsers(new ArrayList<UserDetail>(Arrays.asList(member(302, 3001), member(302, 3002))));

        assertEquals("Head", dao.getSubDepartments(0, 30).get(0).getDeptName());
        ArrayList<CategoryNode> children = dao.getSubDepartments(301, 30);
        assertEquals(2, children.size());
        assertEquals(302, children.get(0).getDeptId());
        assertEquals(301, dao.getParentDeptId(302));
        ArrayList<ContactInfo> users = dao.listDeptUsers(302);
        assertEquals(2, users.size());
        assertEquals("Ann", dao.getUserDisplayName(3001));
        assertEquals(0, dao.listDeptUsers(303).size());
    }

    @Test
    public void anUnchangedUserKeepsItsOwnPinyinWhenAnotherIsRenamed() {
        OrganizationDao dao = OrganizationDao.getInstance();
        dao.saveUsersBatch(new ArrayList<ContactInfo>(Arrays.asList(
                new ContactInfo(3101, "张三", 0, 0), new ContactInfo(3102, "李四", 0, 0))), 31, 0, 0, null);
        String before = pinyinOf(3102);
        // an update sync: 3101 is renamed, 3102 comes with its unchanged name
        dao.saveUsersBatch(new ArrayList<ContactInfo>(Arrays.asList(
                new ContactInfo(3101, "王五", 0, 2), new ContactInfo(3102, "李四", 0, 2))), 31, 0, 1, null);
        assertEquals(before, pinyinOf(3102));
    }

    private static String pinyinOf(int userId) {
        Cursor c = ImDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDb("gome_ecloud")
                .rawQuery("select pinyin from im_user where user_id=?", new String[] { String.valueOf(userId) });
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void favouritesOfAnOldDatabaseAreMigrated() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase("ecloud.db", Context.MODE_PRIVATE, null);
        for (String table : new String[] {"im_dept", "im_dept_user", "im_chat_content", "im_chat", "im_chat_member",
                "im_cgroup", "im_cgroup_member", "schedule", "schedule_member", "ecloud_platform", "platform_chat",
                "platform_chat_attach"}) {
            old.execSQL("create table " + table + "(_id INTEGER PRIMARY KEY)");
        }
        old.execSQL("create table im_user(user_id INTEGER,username TEXT,usercode TEXT,sex INTEGER,position TEXT,tel TEXT,"
                + "phone TEXT,email TEXT,enterpriseid INTEGER,album TEXT,localalbum TEXT,thumbnail INTEGER,pinyin TEXT,"
                + "initialize INTEGER,sign TEXT,housetel TEXT,emergencytel TEXT)");
        old.execSQL("insert into im_user(user_id,username,usercode,sex,enterpriseid) values(3201,'Carl','carl',1,32)");
        old.execSQL("create table ecloud_preferences(chatid INTEGER,hide_status INTEGER)");
        old.execSQL("insert into ecloud_preferences values(5,1)");
        old.execSQL("create table im_favorite(ownerid INTEGER,user_id INTEGER)");
        old.execSQL("insert into im_favorite values(3200,3201)");
        old.setVersion(13);
        old.close();

        new SqliteMigrate(app).migrate();

        ArrayList<ContactTreeNode> favourites = OrganizationDao.getInstance().listFavoriteUsers(3200);
        assertEquals(1, favourites.size());
        assertEquals(3201, favourites.get(0).getId());
    }
}
