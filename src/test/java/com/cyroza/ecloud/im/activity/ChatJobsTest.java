package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.ImageViewActivity;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.multimage.GalleryActivity;
import com.cyroza.ecloud.im.video.VideoActivity;
import com.cyroza.ecloud.im.video.VideoInfoListActivity;
import com.cyroza.ecloud.model.Stats;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.protocol.packet.ContactListPacket;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.protocol.packet.SyncPacket;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ChatReaderStore;
import com.cyroza.ecloud.store.RobotMenuStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.VoicePlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The chat jobs end to end: zhangsan (1001) on the app, logged in through the real
 * CommunicationService, and lisi (1002) on a second client, both on the stand-in IM server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a phone: a file that isn't one gives no bitmap
public class ChatJobsTest {

    private final Harness harness = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();
    private Harness.Client lisi;

    @After
    public void close() {
        harness.close();
    }

    /** What reached lisi's client as a message. */
    private Stats lisiGot() throws Exception {
        return (Stats) lisi.await("saveStats")[1];
    }

    /** Opens the chat with lisi as the contact list does. */
    private ChatActivity openChatWithLisi() throws Exception {
        lisi = harness.new Client("lisi", "123456");
        harness.logIn("zhangsan", "123456");
        return open("1002", 0, "李四");
    }

    private ChatActivity open(String chatId, int chatType, String subject) {
        Intent open = new Intent(app, ChatActivity.class);
        open.putExtra("chatid", chatId);
        open.putExtra("chattype", chatType);
        open.putExtra("subject", subject);
        return (ChatActivity) harness.start(open);
    }

    private static TaskInfo lastRow(ChatActivity chat) {
        return chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1);
    }

    /** The row the list shows last, laid out. */
    private View lastView(ChatActivity chat) {
        harness.step();
        ListView list = (ListView) chat.findViewById(R.id.listview);
        return list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * zhangsan logs in from the launcher on a phone with free storage and opens lisi's chat from
     * her card in the contacts tree.
     */
    private ChatActivity chatWithLisiFromTheLauncher() throws Exception {
        lisi = harness.new Client("lisi", "123456");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Activity main = LoginActivityTest.mainScreen(harness);
        main.findViewById(R.id.im_dept_tab).performClick();
        ListView tree = (ListView) main.findViewById(R.id.lv_deptview);
        assertTrue(harness.until(() -> Harness.tap(tree, "Yunhai Tech")));
        assertTrue(harness.until(() -> Harness.tap(tree, "R&D")));
        assertTrue(harness.until(() -> Harness.tap(tree, "Si Li")));
        assertTrue(harness.until(() -> harness.current() instanceof ContactViewActivity));
        harness.current().findViewById(R.id.send_msg_button).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof ChatActivity));
        return (ChatActivity) harness.current();
    }

    /** What lisi's phone does to send a file (kind 1 picture, 2 voice, 4 file): upload, then the token. */
    private void lisiSends(long msgId, int kind, String name, byte[] data) throws Exception {
        MessagePacket m = fromLisi(msgId, kind, "");
        m.setAttachmentName(name);
        m.setAttachmentUrl(Harness.upload(name, data));
        m.setAttachmentSize(data.length);
        lisi.facade.send(m);
    }

    /** Waits for the row of the file lisi sent to be the last one. */
    private TaskInfo rowOf(final ChatActivity chat, final String name) {
        assertTrue(harness.until(() -> chat.chatAdapter.getCount() > 0 && name.equals(lastRow(chat).getTag())));
        return lastRow(chat);
    }

    /** The upload of an own file is over once only its encrypted "<path>tmp" copy is left. */
    private void uploaded(final TaskInfo row) {
        assertTrue(harness.until(() -> new File(row.getFileName() + "tmp").exists()));
    }

    /** Long-presses the last row and taps the entry of its menu. */
    private void longPressLast(ChatActivity chat, String entry) {
        ListView list = (ListView) chat.findViewById(R.id.listview);
        View row = lastView(chat);
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        harness.step();
        assertTrue(Harness.tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_listview), entry));
    }

    private static MessagePacket fromLisi(long msgId, int kind, String text) {
        return from(1002, msgId, kind, text);
    }

    private static MessagePacket from(int sender, long msgId, int kind, String text) {
        MessagePacket m = new MessagePacket(sender, msgId, kind, text, (int) (System.currentTimeMillis() / 1000), 0, 0,
                0, 0L);
        m.setReceiverId(1001);
        return m;
    }

    @Test
    public void aTextGoesToLisiAndHerAnswerShowsInTheOpenChat() throws Exception {
        final ChatActivity chat = openChatWithLisi();
        chat.inputEditText.setText("你好 [/wx]");
        chat.findViewById(R.id.send_button).performClick();
        Stats got = lisiGot();
        assertEquals(1001, got.getUserId());
        assertEquals("你好 [/wx]", got.getContent());
        assertEquals("你好 [/wx]", lastRow(chat).getLabel());
        // the server's answer marks the row sent
        assertTrue(harness.until(() -> lastRow(chat).getOrder() == 0));

        lisi.facade.send(fromLisi(9001L, 0, "收到"));
        assertTrue(harness.until(() -> "收到".equals(lastRow(chat).getLabel())));
        assertEquals("收到", ((TextView) lastView(chat).findViewById(R.id.tvChatContent)).getText().toString());
        TaskInfo stored = ChatStore.getInstance().getMessageById(lastRow(chat).getProgress());
        assertEquals("收到", stored.getLabel());
        assertEquals(1, stored.getDuration());
        assertEquals(9001L, stored.getCreatedTime());
    }

    @Test
    public void aFileReachesLisiAndHerPictureIsFetchedInTheOpenChat() throws Exception {
        final ChatActivity chat = openChatWithLisi();
        File plan = new File(CtxStorageUtils.ctxRootPath, "plan.txt");
        plan.getParentFile().mkdirs();
        Files.write(plan.toPath(), "周五上线".getBytes("UTF-8"));
        chat.findViewById(R.id.iv_bottom_menu_option).performClick();
        ((GridView) chat.findViewById(R.id.menu_grid_view)).performItemClick(null, 3, 3);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(plan.getPath());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", paths));
        // uploaded, then sent with its token, which lisi downloads
        Stats file = lisiGot();
        assertEquals(4, file.getDoneCount());
        assertEquals("plan.txt", file.getCurrentPath());
        assertEquals("周五上线", new String(Harness.download(file.getLastMessage()), "UTF-8"));
        // the server took it: the row stops showing the upload and send progress
        assertTrue(harness.until(() -> lastRow(chat).getOrder() == 0));

        byte[] png = png(8);
        MessagePacket picture = fromLisi(9002L, 1, "");
        picture.setAttachmentName("photo.png");
        picture.setAttachmentUrl(Harness.upload("photo.png", png));
        picture.setAttachmentSize(png.length);
        lisi.facade.send(picture);
        assertTrue(harness.until(() -> "photo.png".equals(lastRow(chat).getTag())));
        final TaskInfo row = lastRow(chat);
        assertEquals(1, row.getErrorCode());
        // the row shown starts the download into the chat's picture folder
        assertTrue(harness.until(() -> !TextUtils.isEmpty(row.getFileName())));
        assertTrue(row.getFileName().startsWith(String.format(CtxStorageUtils.imagesPathFormat, "zhangsan", "1002")));
        assertArrayEquals(png, Files.readAllBytes(new File(row.getFileName()).toPath()));
    }

    @Test
    public void aGroupMessageReachesEveryMember() throws Exception {
        Harness.Client[] members = { harness.new Client("lisi", "123456"), harness.new Client("wangwu", "123456"),
                harness.new Client("zhaoliu", "654321") };
        harness.logIn("zhangsan", "123456");
        ChatActivity chat = open("900001", 2, "全体员工");
        chat.inputEditText.setText("下午三点开会");
        chat.findViewById(R.id.send_button).performClick();
        for (Harness.Client member : members) {
            Stats got = (Stats) member.await("saveStats")[1];
            assertEquals("900001", got.getGroupName());
            assertEquals(1001, got.getUserId());
            assertEquals("下午三点开会", got.getContent());
        }
    }

    @Test
    public void theReceiptListMovesTheMembersWhoReadAMessageToRead() throws Exception {
        Harness.Client[] readers = { harness.new Client("lisi", "123456"), harness.new Client("wangwu", "123456") };
        Activity main = LoginActivityTest.mainScreen(harness);
        main.findViewById(R.id.im_dept_tab).performClick();
        ListView contacts = (ListView) main.findViewById(R.id.lv_deptview);
        assertTrue(harness.until(() -> Harness.tap(contacts, "Fixed groups")));
        assertTrue(harness.until(() -> Harness.tap(contacts, "全体员工")));
        assertTrue(harness.until(() -> harness.current() instanceof ChatActivity));
        final ChatActivity chat = (ChatActivity) harness.current();
        chat.findViewById(R.id.iv_bottom_menu_option).performClick();
        ((GridView) chat.findViewById(R.id.menu_grid_view)).performItemClick(null, 4, 4); // 回执
        chat.inputEditText.setText("请确认收到");
        chat.findViewById(R.id.send_button).performClick();
        for (int i = 0; i < readers.length; i++) {
            Stats got = (Stats) readers[i].await("saveStats")[1];
            // the reader taps the message's receipt mark: what the app sends then
            readers[i].facade.send(new SyncPacket(1002 + i, 1001, got.getStartTime(),
                    (int) (System.currentTimeMillis() / 1000), 0));
        }
        final String msgId = String.valueOf(lastRow(chat).getCreatedTime());
        assertTrue(harness.until(() -> ChatReaderStore.getInstance().getChatReaders(msgId, 1).size() == 2));
        // the read message stays sent
        assertEquals(0, ChatStore.getInstance().getMessageById(lastRow(chat).getProgress()).getOrder());
        lastView(chat).findViewById(R.id.ivReceipt).performClick();
        harness.step();
        ChatReaderActivity list = (ChatReaderActivity) harness.current();
        assertEquals("Read(2)", ((TextView) list.findViewById(R.id.read_view)).getText().toString());
        assertEquals("Unread(1)", ((TextView) list.findViewById(R.id.no_read_view)).getText().toString());
        list.findViewById(R.id.read_view).performClick();
        harness.step();
        View read = list.findViewById(R.id.im_chat_read_list_lv);
        assertTrue(Harness.find(read, "李四") != null && Harness.find(read, "王五") != null);
    }

    @Test
    public void theRobotListsItsMenuAndAnswersAQuestion() throws Exception {
        Activity main = LoginActivityTest.mainScreen(harness);
        // the robot's menu is fetched after the login
        assertTrue(harness.until(() -> RobotMenuStore.getInstance().getLastRobotMenu() != null));
        main.findViewById(R.id.img_action).performClick();
        harness.step();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pmenulist);
        assertTrue(harness.until(() -> Harness.tap(menu, "小虫")));
        assertTrue(harness.until(() -> harness.current() instanceof ChatActivity));
        final ChatActivity robot = (ChatActivity) harness.current();
        robot.findViewById(R.id.menu_layout).performClick();
        ListView knowledge = (ListView) robot.knowledgePopup.getContentView();
        harness.step();
        assertTrue(Harness.find(knowledge, "查询工资") != null && Harness.find(knowledge, "人工服务") != null);
        assertTrue(Harness.tap(knowledge, "查询考勤"));
        // a menu item is answered with the questions the robot knows about it
        assertTrue(harness.until(() -> robot.chatAdapter.getCount() > 0 && lastRow(robot).getLabel().contains("本月迟到几次")));
        String related = ((TextView) lastView(robot).findViewById(R.id.tvChatContent)).getText().toString();
        assertTrue(related, related.contains("本月迟到几次") && related.contains("怎么补打卡"));

        robot.inputEditText.setText("怎么补打卡");
        robot.findViewById(R.id.send_button).performClick();
        assertTrue(harness.until(() -> lastRow(robot).getLabel().startsWith("请在OA办公")));
        assertEquals("请在OA办公的考勤页提交补卡申请，由部门经理审批。",
                ((TextView) lastView(robot).findViewById(R.id.tvChatContent)).getText().toString());
    }

    @Test
    public void aHeldTalkReachesLisiAndHerVoicePlays() throws Exception {
        final ChatActivity chat = openChatWithLisi();
        chat.voiceCheckBox.setChecked(true);
        View talk = chat.findViewById(R.id.voice_btn);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the recorder's shadow writes nothing: this is what the microphone puts into the take
        byte[] take = "#!AMR\n0123456789".getBytes("UTF-8");
        Files.write(chat.recordFile.toPath(), take);
        assertTrue(harness.until(() -> chat.elapsedSeconds >= 2));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Stats voice = lisiGot();
        assertEquals(2, voice.getDoneCount());
        assertArrayEquals(take, Harness.download(voice.getLastMessage()));

        MessagePacket answer = fromLisi(9003L, 2, "");
        answer.setAttachmentName("answer.amr");
        answer.setAttachmentUrl(voice.getLastMessage());
        answer.setAttachmentSize(2);
        lisi.facade.send(answer);
        assertTrue(harness.until(() -> "answer.amr".equals(lastRow(chat).getTag())
                && !TextUtils.isEmpty(lastRow(chat).getFileName())));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        lastView(chat).findViewById(R.id.voiceLayout).performClick();
        assertTrue(VoicePlayer.getInstance().isPlaying());
        lastView(chat).findViewById(R.id.voiceLayout).performClick();
    }

    @Test
    public void aMessageTheServerRefusesOffersResendAndResendingDeliversIt() throws Exception {
        lisi = harness.new Client("lisi", "123456");
        harness.logIn("zhangsan", "123456");
        final ChatActivity chat = open("5001001", 1, "周末");
        chat.inputEditText.setText("在吗");
        chat.findViewById(R.id.send_button).performClick();
        // the discussion is not on the server yet: refused, the row offers resend
        assertTrue(harness.until(() -> chat.chatAdapter.getCount() > 0 && chat.chatAdapter.getItem(0).getOrder() == 2));
        lisi.facade.send(new ContactListPacket(1002, "5001001", "周末", (int) (System.currentTimeMillis() / 1000),
                new int[] { 1001 }));
        lisi.await("updateByIdTwoNamesAndArray");
        harness.step();
        ListView list = (ListView) chat.findViewById(R.id.listview);
        View resend = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())
                .findViewById(R.id.ivSendStatus);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Stats got = lisiGot();
        assertEquals("5001001", got.getGroupName());
        assertEquals("在吗", got.getContent());
        assertTrue(harness.until(() -> chat.chatAdapter.getItem(0).getOrder() == 0));
    }

    @Test
    public void aMessageIsForwardedToAnotherConversation() throws Exception {
        Harness.Client wangwu = harness.new Client("wangwu", "123456");
        final ChatActivity chat = openChatWithLisi();
        wangwu.facade.send(from(1003, 9004L, 0, "早"));
        lisi.facade.send(fromLisi(9005L, 0, "周五上线"));
        assertTrue(harness.until(() -> chat.chatAdapter.getCount() > 0 && "周五上线".equals(lastRow(chat).getLabel())
                && ChatStore.getInstance().getChatNewCount("1003", 1001) == 1));
        ListView list = (ListView) chat.findViewById(R.id.listview);
        View row = lastView(chat);
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        harness.step();
        assertTrue(Harness.tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_listview),
                app.getString(R.string.forwarding)));
        harness.step();
        ForwardActivity forward = (ForwardActivity) harness.current();
        assertTrue(Harness.tap((ListView) forward.findViewById(R.id.forward_list_view), "王五"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stats got = (Stats) wangwu.await("saveStats")[1];
        assertEquals(1001, got.getUserId());
        assertEquals("周五上线", got.getContent());
    }

    @Test
    public void theChatRecordListFindsAConversationByKeywordAndDeletesIt() throws Exception {
        ChatActivity chat = openChatWithLisi();
        chat.inputEditText.setText("周报已发");
        chat.findViewById(R.id.send_button).performClick();
        lisiGot();
        ChatRecordActivity records = (ChatRecordActivity) harness.start(new Intent(app, ChatRecordActivity.class));
        final ListView list = (ListView) records.findViewById(R.id.lv_chat_record);
        ((EditText) records.findViewById(R.id.et_search)).setText("李四");
        harness.step();
        assertEquals(1, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // its history is gone, so it is no longer listed
        assertTrue(harness.until(() -> list.getAdapter().getCount() == 0));
        assertEquals(0, ChatStore.getInstance().countMessages("1002", 1001, ""));
    }

    /** Puts the pictures png(8), png(9), ... in DCIM/Camera, listed by the media store. */
    private static File cameraFolder(int count) throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        PictureFolderActivityTest.MediaProvider media = Robolectric.setupContentProvider(
                PictureFolderActivityTest.MediaProvider.class, "media");
        for (int i = 0; i < count; i++) {
            File picture = new File(camera, "IMG_" + i + ".png");
            Files.write(picture.toPath(), png(8 + i));
            ContentValues v = new ContentValues();
            v.put("_data", picture.getPath());
            v.put("bucket_display_name", "Camera");
            v.put("date_added", i);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        return camera;
    }

    /** Sends the first pictures of the Camera album: "+" → 图片 → Camera → each → 发送. */
    private void sendFromTheAlbum(ChatActivity chat, int count) {
        chat.findViewById(R.id.iv_bottom_menu_option).performClick();
        ((GridView) chat.findViewById(R.id.menu_grid_view)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        harness.step();
        GalleryActivity gallery = (GalleryActivity) harness.current();
        ((GridView) gallery.findViewById(R.id.gallery_gridview)).performItemClick(null, 0, 0);
        GridView pictures = (GridView) gallery.findViewById(R.id.gallery_list_gridview);
        for (int i = 0; i < count; i++) {
            ((CheckBox) pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.folder_list_item_check))
                    .performClick();
        }
        gallery.findViewById(R.id.pic_send).performClick();
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
    }

    /**
     * Whether the viewer's switcher holds a picture of that width. Robolectric's ViewAnimator
     * shadow keeps its own displayed index, which ViewSwitcher.getNextView doesn't read, so a
     * second picture (one downloaded after the placeholder) lands on the child the shadow hides.
     */
    private static boolean shows(ImageSwitcher switcher, int width) {
        for (int i = 0; i < switcher.getChildCount(); i++) {
            Drawable shown = ((ImageView) switcher.getChildAt(i)).getDrawable();
            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == width) {
                return true;
            }
        }
        return false;
    }

    /** Taps the chat's last row, which shows the picture; the viewer shows it and "Save" stores it. */
    private void viewAndSave(ChatActivity chat, byte[] picture, int size) throws Exception {
        ListView list = (ListView) chat.findViewById(R.id.listview);
        View shown = lastView(chat);
        list.performItemClick(shown, list.getPositionForView(shown), 0);
        assertTrue(harness.until(() -> harness.current() instanceof ImageViewActivity));
        ImageViewActivity viewer = (ImageViewActivity) harness.current();
        ImageSwitcher switcher = (ImageSwitcher) viewer.findViewById(R.id.zoomview);
        assertTrue("no picture", harness.until(() -> shows(switcher, size)));

        viewer.rightButton.performClick();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(harness.until(() -> pictures.list() != null && pictures.list().length == 1
                && pictures.listFiles()[0].length() == picture.length));
        assertArrayEquals(picture, Files.readAllBytes(pictures.listFiles()[0].toPath()));
    }

    @Test
    public void picturesFromTheCameraFolderReachLisiAndStayInTheFolder() throws Exception {
        File camera = cameraFolder(2);
        ChatActivity chat = chatWithLisiFromTheLauncher();
        sendFromTheAlbum(chat, 2);

        HashSet<String> got = new HashSet<String>();
        for (int i = 0; i < 2; i++) {
            Stats picture = lisiGot();
            assertEquals(1, picture.getDoneCount());
            got.add(Arrays.toString(Harness.download(picture.getLastMessage())));
        }
        assertEquals(new HashSet<String>(Arrays.asList(Arrays.toString(png(8)), Arrays.toString(png(9)))), got);
        uploaded(lastRow(chat));
        uploaded(chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 2));
        // the user's pictures are where they were, as they were
        assertEquals(2, camera.list().length);
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(png(8 + i), Files.readAllBytes(new File(camera, "IMG_" + i + ".png").toPath()));
        }
    }

    @Test
    public void onesOwnSentPictureShowsInTheViewerAndIsSaved() throws Exception {
        cameraFolder(1);
        ChatActivity chat = chatWithLisiFromTheLauncher();
        sendFromTheAlbum(chat, 1);
        lisiGot();
        uploaded(lastRow(chat));
        viewAndSave(chat, png(8), 8);
    }

    @Test
    public void aPictureFromLisiShowsInTheViewerAndIsSaved() throws Exception {
        ChatActivity chat = chatWithLisiFromTheLauncher();
        lisiSends(9301L, 1, "view.png", png(12));
        final TaskInfo row = rowOf(chat, "view.png");
        assertTrue(harness.until(() -> !TextUtils.isEmpty(row.getFileName())));
        viewAndSave(chat, png(12), 12);
    }

    @Test
    public void aFileFromLisiDownloadsAndOpens() throws Exception {
        ChatActivity chat = chatWithLisiFromTheLauncher();
        byte[] report = "第三季度报告".getBytes("UTF-8");
        lisiSends(9302L, 4, "report.txt", report);
        final TaskInfo row = rowOf(chat, "report.txt");
        longPressLast(chat, app.getString(R.string.chat_content_file_down));
        // on mobile data the app asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(harness.until(() -> !TextUtils.isEmpty(row.getFileName())));
        assertArrayEquals(report, Files.readAllBytes(new File(row.getFileName()).toPath()));

        longPressLast(chat, app.getString(R.string.open));
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(row.getFileName())), viewer.getData());
        assertEquals("text/plain", viewer.getType());
    }

    @Test
    public void aVoiceFromLisiPlaysTwice() throws Exception {
        final ChatActivity chat = chatWithLisiFromTheLauncher();
        byte[] voice = "#!AMR\nplayed twice over".getBytes("UTF-8");
        lisiSends(9303L, 2, "again.amr", voice);
        final TaskInfo row = rowOf(chat, "again.amr");
        assertTrue(harness.until(() -> !TextUtils.isEmpty(row.getFileName())));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        for (int i = 0; i < 2; i++) {
            lastView(chat).findViewById(R.id.voiceLayout).performClick();
            assertTrue(VoicePlayer.getInstance().isPlaying());
            assertArrayEquals(voice, Files.readAllBytes(new File(row.getFileName()).toPath()));
            // played to its end
            assertTrue(harness.until(() -> !VoicePlayer.getInstance().isPlaying()));
        }
    }

    @Test
    public void aVideoPickedInTheRecorderReachesLisiAndStaysInTheVideoFolder() throws Exception {
        File clip = new File(CtxStorageUtils.ctxRootPath, "video/clip.mp4");
        clip.getParentFile().mkdirs();
        byte[] movie = "ftypmp42 a short clip".getBytes("UTF-8");
        Files.write(clip.toPath(), movie);
        ChatActivity chat = chatWithLisiFromTheLauncher();
        chat.findViewById(R.id.iv_bottom_menu_option).performClick();
        ((GridView) chat.findViewById(R.id.menu_grid_view)).performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult toRecorder = shadowOf(chat).getNextStartedActivityForResult();
        harness.step();
        VideoActivity recorder = (VideoActivity) harness.current();
        recorder.findViewById(R.id.video_back_view).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(recorder).getNextStartedActivityForResult();
        harness.step();
        VideoInfoListActivity list = (VideoInfoListActivity) harness.current();
        GridView grid = (GridView) list.findViewById(R.id.gallery_list_gridview);
        ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.folder_list_item_check)).performClick();
        list.findViewById(R.id.pic_send).performClick();
        shadowOf(recorder).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(chat).receiveResult(toRecorder.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Stats video = lisiGot();
        assertEquals(3, video.getDoneCount());
        assertArrayEquals(movie, Harness.download(video.getLastMessage()));
        uploaded(lastRow(chat));
        assertArrayEquals(movie, Files.readAllBytes(clip.toPath()));
    }

    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
