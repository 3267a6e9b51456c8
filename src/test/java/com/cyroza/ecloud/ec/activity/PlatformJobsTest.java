package com.cyroza.ecloud.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.brower.BrowserActivity;
import com.cyroza.ecloud.ec.message.ArticleList;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.PlatformDao;
import com.cyroza.ecloud.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The public-account jobs end to end: zhangsan (1001) logged in through the real
 * CommunicationService on the stand-in IM server, whose seed has account 2001 (公司通知).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    private static final int PID = 2001;
    private final Harness harness = new Harness();
    private final StubServer server = Harness.server();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        harness.close();
    }

    /** Logs zhangsan in; the account list and menus follow the login. */
    private void login() throws Exception {
        harness.logIn("zhangsan", "123456");
        assertTrue(harness.until(() -> !TextUtils.isEmpty(PlatformDao.getInstance().getMenuCode(String.valueOf(PID)))));
    }

    private PlatformChatActivity openChat() {
        PlatformChatActivity chat = (PlatformChatActivity) harness.start(new Intent(app, PlatformChatActivity.class)
                .putExtra("pid", PID).putExtra("subject", "公司通知"));
        harness.step();
        return chat;
    }

    private static ArticleList newest(PlatformChatActivity chat) {
        return chat.messages.isEmpty() ? new ArticleList() : chat.messages.get(chat.messages.size() - 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theDirectoryListsTheSeededAccount() throws Exception {
        login();
        ServiceCodeActivity directory = (ServiceCodeActivity) harness.start(new Intent(app, ServiceCodeActivity.class));
        final ListView list = (ListView) directory.findViewById(R.id.service_listview);
        assertTrue(harness.until(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("公司通知", text(row, R.id.service_code_item_text));
        assertEquals("公司公告与服务", text(row, R.id.service_code_item_introduce));

        list.performItemClick(row, 0, 0);
        assertTrue(harness.until(() -> harness.current() instanceof PlatformChatActivity));
        assertEquals(PID, harness.current().getIntent().getIntExtra("pid", 0));
    }

    @Test
    public void aNewsMessagePushedByTheServerShowsInTheChatAndOpensInTheReader() throws Exception {
        login();
        final PlatformChatActivity chat = openChat();
        String url = "http://127.0.0.1:" + server.getHttpPort() + "/portal3v/news";
        assertTrue(server.pushPlatformMessage(1001, PID, "news", "年会通知", "周五晚六点", "", url));
        // the store outlives a test, so the news is looked for as the newest row
        assertTrue(harness.until(() -> "news".equals(newest(chat).getTitle())));
        View row = chat.listView.getAdapter().getView(chat.messages.size() - 1, null, chat.listView);
        assertEquals("年会通知", text(row, R.id.reader_app_item_title_tv));
        assertEquals("周五晚六点", text(row, R.id.reader_app_item_content_tv));

        row.findViewById(R.id.topSlot).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof NewsViewActivity));
        WebView page = (WebView) harness.current().findViewById(R.id.wvNews);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // the page's "read all" goes through the reader's bridge, which adds who reads it
        ((NewsJsBridge) shadowOf(page).getJavascriptInterface("Ecloud")).openFullText(url);
        assertTrue(harness.until(() -> harness.current() instanceof ReadAllContextActivity));
        assertEquals(url + "?userid=1001&usercode=zhangsan", harness.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void aFullTextKeptOnAnotherSiteOpensWithoutWhoReadsIt() throws Exception {
        login();
        final PlatformChatActivity chat = openChat();
        String url = "http://127.0.0.1:" + server.getHttpPort() + "/portal3v/news";
        assertTrue(server.pushPlatformMessage(1001, PID, "news", "年会通知", "周五晚六点", "", url));
        assertTrue(harness.until(() -> "news".equals(newest(chat).getTitle())));
        View row = chat.listView.getAdapter().getView(chat.messages.size() - 1, null, chat.listView);
        row.findViewById(R.id.topSlot).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof NewsViewActivity));
        WebView page = (WebView) harness.current().findViewById(R.id.wvNews);
        // the platform's article links its full text on a news site
        ((NewsJsBridge) shadowOf(page).getJavascriptInterface("Ecloud")).openFullText("http://news.example/full/1");
        assertTrue(harness.until(() -> harness.current() instanceof ReadAllContextActivity));
        assertEquals("http://news.example/full/1", harness.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void aTypedTextReachesTheServer() throws Exception {
        login();
        final PlatformChatActivity chat = openChat();
        chat.editText.setText("请问年假怎么申请");
        chat.findViewById(R.id.send_button).performClick();
        assertTrue(harness.until(() -> server.platformTexts(PID).contains("请问年假怎么申请")));
        // kept in the chat as sent (item count 2: the sender's side)
        assertTrue(harness.until(() -> "请问年假怎么申请".equals(newest(chat).getFooter())));
        assertEquals(2, newest(chat).getItemCount());
    }

    @Test
    public void aMenuKeyIsAnsweredAndAMenuUrlOpensTheBrowserOnTheStandInPage() throws Exception {
        login();
        final PlatformChatActivity chat = openChat();
        View top = ((ViewGroup) chat.findViewById(R.id.menu_layout)).getChildAt(0);
        top.performClick();
        ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_container);
        // 考勤 sends its key; the account answers with the seeded reply
        items.getChildAt(0).performClick();
        assertTrue(harness.until(() -> "本月考勤已同步，请在门户查看详情。".equals(newest(chat).getFooter())));

        // 门户 (after a divider) opens its URL
        top.performClick();
        items.getChildAt(2).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof BrowserActivity));
        WebView page = (WebView) harness.current().findViewById(R.id.browser);
        assertEquals("http://127.0.0.1:" + server.getHttpPort() + "/portal3v/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shareOfAnArticleShowsItsTargetsAcrossTheScreenAndTellsWhenNoWeixinTakesIt() throws Exception {
        LoginActivityTest.mainScreen(harness);
        assertTrue(harness.until(() -> !TextUtils.isEmpty(PlatformDao.getInstance().getMenuCode(String.valueOf(PID)))));
        final PlatformChatActivity chat = openChat();
        assertTrue(server.pushPlatformMessage(1001, PID, "news", "年会通知", "周五晚六点", "", "http://127.0.0.1/n"));
        assertTrue(harness.until(() -> "news".equals(newest(chat).getTitle())));
        chat.listView.setSelection(chat.messages.size() - 1);
        harness.step();
        // a long press on the article, then Share
        assertTrue(chat.listView.showContextMenuForChild(chat.listView.getChildAt(chat.listView.getChildCount() - 1)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        harness.step();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, ((View) grid.getParent()).getWidth());

        shadowOf(app).checkActivities(true); // a phone with no Weixin client
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(harness.until(() -> "分享失败!".equals(ShadowToast.getTextOfLatestToast()) && !spinner.isShowing()));
    }
}
