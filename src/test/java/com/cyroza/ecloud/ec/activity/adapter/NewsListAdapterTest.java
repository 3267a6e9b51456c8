package com.cyroza.ecloud.ec.activity.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.message.BaseMessage;
import com.cyroza.ecloud.store.PlatformDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListAdapterTest {

    @Test
    public void aReceivedMusicMessageShowsItsTitleAsText() {
        PlatformDao dao = PlatformDao.getInstance();
        dao.saveMessage(BaseMessage.parseJson("{\"MsgType\":\"music\",\"ToUserName\":\"me\",\"FromUserName\":\"901\","
                + "\"CreateTime\":\"1500000000\",\"Title\":\"Anthem\",\"Description\":\"Company song\","
                + "\"MusicUrl\":\"http://127.0.0.1/a.mp3\",\"HQMusicUrl\":\"http://127.0.0.1/a-hq.mp3\"}"), 4301);
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        NewsListAdapter adapter = new NewsListAdapter(context, dao.getPlatformChats(901, 4301), list);

        View row = adapter.getView(0, null, list);
        assertEquals("Anthem", ((TextView) row.findViewById(R.id.tvChatContent)).getText().toString());
    }
}
