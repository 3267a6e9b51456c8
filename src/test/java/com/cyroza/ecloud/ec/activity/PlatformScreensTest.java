package com.cyroza.ecloud.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.brower.BrowserActivity;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.ec.message.ArticleList;
import com.cyroza.ecloud.ec.message.BaseMessage;
import com.cyroza.ecloud.im.activity.ServiceCalls;
import com.cyroza.ecloud.store.PlatformDao;

import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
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
    private ServiceCalls service;
    private PlatformDao dao;
    private static int nextUser = 4100;
    private int user;

    @Before
    public void setUp() {
        // every test has its own user, since the store outlives a test
        user = ++nextUser;
        ECloudApp.getInstance().getDataManager().setUserId(user);
        service = ServiceCalls.bind();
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

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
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
    public void theDirectoryListsTheStoredAccountsAndATapOpensTheChat() {
        dao.savePlatforms(user, AppAccount.parseAccounts("<xml><sequence>1</sequence>" + account(501, "Company News")
                + account(502, "IT Help") + account(1467102720, "Hot") + "</xml>"));
        ServiceCodeActivity directory = Robolectric.buildActivity(ServiceCodeActivity.class).setup().get();
        idle();
        ListView list = (ListView) directory.findViewById(R.id.service_listview);
        // the hot-news account has its own entry elsewhere and is left out
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("IT Help", text(row, R.id.service_code_item_text));
        assertEquals("About IT Help", text(row, R.id.service_code_item_introduce));

        list.performItemClick(row, 1, 1);
        Intent open = shadowOf(directory).getNextStartedActivity();
        assertEquals(PlatformChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(502, open.getIntExtra("pid", 0));
        assertEquals("IT Help", open.getStringExtra("subject"));
    }

    @Test
    public void aStoredNewsMessageShowsInTheChatAndOpensInTheReader() {
        storeNews(601);
        PlatformChatActivity chat = openChat(601);
        ListView list = (ListView) chat.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Launch", text(row, R.id.reader_app_item_title_tv));
        assertEquals("We launched", text(row, R.id.reader_app_item_content_tv));

        row.findViewById(R.id.topSlot).performClick();
        Intent read = shadowOf(chat).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(ARTICLE, read.getStringExtra("url"));

        NewsViewActivity reader = Robolectric.buildActivity(NewsViewActivity.class, read).setup().get();
        assertEquals(ARTICLE, shadowOf((WebView) reader.findViewById(R.id.wvNews)).getLastLoadedUrl());
        assertEquals("Company News", reader.titleView.getText().toString());
    }

    @Test
    public void aTypedTextGoesToTheServiceAndStaysInTheChatAsSent() throws Exception {
        storeNews(611);
        PlatformChatActivity chat = openChat(611);
        ((EditText) chat.findViewById(R.id.etChatMsg)).setText("hello");
        chat.findViewById(R.id.send_button).performClick();
        for (int i = 0; i < 100 && service.last("sendNotice") == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("hello", service.last("sendNotice")[1]);
        assertEquals(611, service.last("sendNotice")[2]);

        List<ArticleList> history = dao.getPlatformChats(611, user);
        ArticleList sent = history.get(history.size() - 1);
        assertEquals("hello", sent.getFooter());
        // stored as outgoing, so the chat shows it on the sender's side after a reload
        assertEquals(2, sent.getItemCount());
    }

    @Test
    public void menuItemsOpenTheBrowserOnTheirUrlOrSendTheirKey() throws Exception {
        JSONArray buttons = new JSONArray()
                .put(new JSONObject().put("name", "Portal").put("type", "view").put("url", "http://127.0.0.1/portal"))
                .put(new JSONObject().put("name", "Hi").put("type", "click").put("key", "HELLO"));
        dao.savePlatformMenus(0, new JSONObject().put("Menus",
                new JSONArray().put(new JSONObject().put("appid", 621).put("button", buttons.toString()))).toString());
        PlatformChatActivity chat = openChat(621);
        ServiceMenuView menu = (ServiceMenuView) chat.findViewById(R.id.menu_layout);
        assertEquals("Portal", text(menu.getChildAt(0), R.id.msg));

        menu.getChildAt(0).performClick();
        Intent browse = shadowOf(chat).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("http://127.0.0.1/portal", browse.getStringExtra("url"));

        // the second item sits after a divider
        menu.getChildAt(2).performClick();
        idle();
        Object[] event = service.last("sendToUser");
        assertEquals("HELLO", event[1]);
        assertEquals("621", event[3]);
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
