package com.cyroza.ecloud.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.ec.message.BaseMessage;
import com.cyroza.ecloud.im.activity.ServiceCalls;
import com.cyroza.ecloud.store.PlatformDao;

import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformScreensTest {
    private static final String ARTICLE = "http://127.0.0.1/news/launch.html";
    private PlatformDao dao;
    private static int nextUser = 4100;
    private int user;

    @Before
    public void setUp() {
        // every test has its own user, since the store outlives a test
        user = ++nextUser;
        ECloudApp.getInstance().getDataManager().setUserId(user);
        // the chat binds the service; these tests need none
        ServiceCalls.bind();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        dao = PlatformDao.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String account(int pid, String name) {
        return "<account><gid>" + pid + "</gid><name>" + name + "</name><attention>1</attention><present>1</present><title>"
                + name + "</title><img></img><desc>About " + name + "</desc><appstatus>1</appstatus><total>1</total></account>";
    }

    private void storeNews(int pid) {
        dao.savePlatforms(user, AppAccount.parseAccounts("<xml>" + account(pid, "Company News") + "</xml>"));
        dao.saveMessage(BaseMessage.parseJson("{\"MsgType\":\"news\",\"ToUserName\":\"me\",\"FromUserName\":\"" + pid
                + "\",\"CreateTime\":\"1500000000\",\"Articles\":[{\"title\":\"Launch\",\"description\":\"We launched\","
                + "\"picurl\":\"\",\"url\":\"" + ARTICLE + "\"}]}"), user);
    }

    private PlatformChatActivity openChat(int pid) {
        PlatformChatActivity chat = Robolectric.buildActivity(PlatformChatActivity.class,
                new Intent().putExtra("pid", pid).putExtra("subject", "Company News")).setup().get();
        idle();
        return chat;
    }

    @Test
    public void theHotNewsAccountIsLeftOutOfTheDirectory() {
        dao.savePlatforms(user, AppAccount.parseAccounts("<xml><sequence>1</sequence>" + account(501, "Company News")
                + account(1467102720, "Hot") + "</xml>"));
        ServiceCodeActivity directory = Robolectric.buildActivity(ServiceCodeActivity.class).setup().get();
        idle();
        // the hot-news account has its own entry elsewhere
        assertEquals(1, ((ListView) directory.findViewById(R.id.service_listview)).getAdapter().getCount());
    }

    @Test
    public void sharingANewsItemToWeixinHandsOverItsTitleAndLink() throws Exception {
        storeNews(631);
        PlatformChatActivity chat = openChat(631);
        final ListView list = (ListView) chat.findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list);
        chat.onMenuItemSelected(0, new RoboMenuItem(3) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list, 0, 0);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.share_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent weixin = null;
        for (int i = 0; i < 100 && weixin == null; i++) {
            Thread.sleep(20);
            weixin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(weixin);
        assertEquals("com.tencent.mm", weixin.getComponent().getPackageName());
        assertEquals("Launch", weixin.getStringExtra("_wxobject_title"));
        assertEquals("We launched", weixin.getStringExtra("_wxobject_description"));
        assertEquals(ARTICLE, weixin.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(0, weixin.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void clearingTheHistoryEmptiesTheAccountsChat() {
        storeNews(641);
        ServiceCodeInfo info = Robolectric.buildActivity(ServiceCodeInfo.class,
                new Intent().putExtra("pid", 641).putExtra("subject", "Company News")).setup().get();
        info.findViewById(R.id.clear_Button).performClick();
        assertEquals("聊天记录清除成功!", ShadowToast.getTextOfLatestToast());

        PlatformChatActivity chat = openChat(641);
        assertEquals(0, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());
        assertTrue(dao.getPlatformChats(641, user).isEmpty());
    }
}
