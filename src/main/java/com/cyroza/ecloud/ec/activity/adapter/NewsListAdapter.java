/*
 * Binds article-list records to rows in six layouts, chosen by item count and title, and loads
 * each row's cover from a local file or through a background download. getView picks the type,
 * reuses or inflates the row and holder, and fills the time, text and per-slot click and
 * long-press listeners. Each download thread posts a Message with the row position and record to a
 * Handler, which updates the row only if it is still on screen. The list view's tag is shared
 * state: long-press listeners write the chosen article index there before the context menu opens.
 */
package com.cyroza.ecloud.ec.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.activity.NewsViewActivity;
import com.cyroza.ecloud.ec.activity.holder.BaseViewHolder;
import com.cyroza.ecloud.ec.activity.holder.ImageChatViewHolder;
import com.cyroza.ecloud.ec.activity.holder.ImageReceiveViewHolder;
import com.cyroza.ecloud.ec.activity.holder.ImageTextViewHolder;
import com.cyroza.ecloud.ec.activity.holder.NewsArticleViewHolder;
import com.cyroza.ecloud.ec.activity.holder.TextChatViewHolder;
import com.cyroza.ecloud.ec.message.ArticleList;
import com.cyroza.ecloud.ec.message.ChatRecord;
import com.cyroza.ecloud.store.PlatformDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 信息列表适配器
 * <p>
 * 该列表用于显示信息列表：头条消息 | 单图消息 | 多图消息
 */
@NBSInstrumented
public class NewsListAdapter extends ArrayAdapter<ArticleList> {
    /**
     * formatRelativeDate splits this text on the first and last '-' and on the space, so changing
     * the pattern breaks that parsing.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Month-and-day label for single-article rows.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日");

    private PlatformDao newsStore;
    private LayoutInflater inflater;
    /**
     * It is created in the constructor with no Looper argument, so it binds to the constructing
     * thread's Looper and handleMessage runs on that thread, not on the download thread.
     */
    private ImageLoadHandler handler;
    /**
     * Album image for rows whose holder has an album view. While it is null, those image views are
     * left unchanged.
     */
    private String imagePath;
    /**
     * Package-private so the long-click listeners can store the context menu's article index as
     * this view's tag.
     */
    ListView listView;

    public NewsListAdapter(Context context, List<ArticleList> newsList, ListView listView) {
        super(context, 0, newsList);

        // 初始化
        this.inflater = LayoutInflater.from(context);
        this.newsStore = PlatformDao.getInstance();
        // The handler keeps the adapter and the list view so it can find the visible row for a
        // finished download.
        this.handler = new ImageLoadHandler(this, listView);
        this.listView = listView;
    }

    /**
     * Mapping: count 2 with "text" is 1, count 2 with "image" is 3. Count 1 gives "text" and "music" 2, "news"
     * status 1 → 4, "news" status above 1 → 5, "image" 6. Anything else is 0. The title must be
     * non-null.
     */
    @Override
    public int getItemViewType(int position) {
        ArticleList item = getItem(position);

        // A count of 2 with any other title falls through to type 0, and so does any count other
        // than 1 or 2.
        if (item.getItemCount() == 2) {
            if (item.getTitle().equals("text")) {
                return 1;
            } else if (item.getTitle().equals("image")) {
                return 3;
            }
        } else if (item.getItemCount() == 1) {
            // 文本; a music message shows its title as text
            if (item.getTitle().equals("text") || item.getTitle().equals("music")) {
                return 2;
            } else if (item.getTitle().equals("news") && item.getStatus() == 1) {
                //单图消息
                return 4;
            } else if (item.getTitle().equals("news") && item.getStatus() > 1) {
                //多图文消息
                return 5;
            } else if (item.getTitle().equals("image")) {
                //单图文
                return 6;
            }
        }
        //默认，未定义类型
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Types run from 0 to 6, so the count must be 7. ListView passes back only a recycled view
        // of the same type, and the holder casts below rely on that.
        return 7;
    }

    /*
     * 列表数据 -> 视图
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);

        // Unknown types get no layout. The recycled view is returned as it came, or an empty
        // view when there is none.
        if (type == 0) {
            return convertView != null ? convertView : new View(parent.getContext());
        }

        // Only the holder variable that matches the type gets set; the others stay null and are
        // never read on that path.
        BaseViewHolder holder = null;
        TextChatViewHolder textHolder = null;
        NewsArticleViewHolder simpleNewsHolder = null;
        ImageTextViewHolder newsHolder = null;
        ImageChatViewHolder imageHolder = null;
        ImageReceiveViewHolder imageSimpleHolder = null;

        // A new row inflates its type's layout with no parent, then builds its holder and stores
        // it as the view's tag so a recycled view can reuse its lookups.
        if (convertView == null) {
            if (type == 1) {
                convertView = inflater.inflate(R.layout.reader_news_from_text, null);
            } else if (type == 3) {
                convertView = inflater.inflate(R.layout.reader_news_from_image, null);
            } else if (type == 2) {
                convertView = inflater.inflate(R.layout.reader_news_text, null);
            } else if (type == 4) {
                convertView = inflater.inflate(R.layout.reader_news_single_news, null);
            } else if (type == 5) {
                convertView = inflater.inflate(R.layout.reader_news_mult_news, null);
            } else if (type == 6) {
                convertView = inflater.inflate(R.layout.reader_image, null);
            }
            if (type == 1 || type == 2) {
                holder = new TextChatViewHolder(convertView);
                convertView.setTag(holder);
            } else if (type == 3) {
                holder = new ImageChatViewHolder(convertView);
                convertView.setTag(holder);
            } else if (type == 4) {
                holder = new NewsArticleViewHolder(convertView);
                convertView.setTag(holder);
            } else if (type == 5) {
                holder = new ImageTextViewHolder(convertView);
                convertView.setTag(holder);
            } else if (type == 6) {
                holder = new ImageReceiveViewHolder(convertView);
                convertView.setTag(holder);
            }
        } else {
            // A recycled view comes back with the holder stored when it was created, and same-type
            // recycling means that holder matches this type.
            holder = (BaseViewHolder) convertView.getTag();
        }
        if (type == 1 || type == 2) {
            textHolder = (TextChatViewHolder) holder;
        } else if (type == 3) {
            imageHolder = (ImageChatViewHolder) holder;
        } else if (type == 4) {
            simpleNewsHolder = (NewsArticleViewHolder) holder;
        } else if (type == 5) {
            newsHolder = (ImageTextViewHolder) holder;
        } else if (type == 6) {
            imageSimpleHolder = (ImageReceiveViewHolder) holder;
        }
        final ArticleList item = getItem(position);

        // date
        Date date = new Date(item.getPageCount() * 1000L);
        // The date above reads getPageCount as seconds. Multiplying by 1000L keeps the product in
        // long, because in int any value above about 2,147,483 seconds would overflow. The text is
        // then turned into today, yesterday or month-day form.
        String datetime = formatRelativeDate(dateTimeFormat.format(date));
        holder.getTimeText().setText(datetime);

        // Only layouts with an album view get an image. A record whose offset equals this fixed
        // constant shows a bundled icon. Any other record gets the adapter's album image, decoded
        // from the file again on every bind.
        if (holder.getAlbumImage() != null) {
            if (item.getOffset() == Integer.valueOf("1467102720")) {
                holder.getAlbumImage().setImageResource(R.drawable.csair_hot_icon);
            } else {
                if (imagePath != null) {
                    Bitmap bitmap = decodeBitmap(imagePath);
                    holder.getAlbumImage().setImageBitmap(bitmap);
                }
            }
        }
        if (type == 1 || type == 2) {
            // Types 1 and 2 show the item's footer as the message body.
            textHolder.getContent().setText(item.getFooter());
        } else if (type == 4) {
            //单图
            final ArrayList<ChatRecord> articles = item.getArticles();
            // An empty article list triggers loadChatAttachments with the item's total count and
            // this list. The get(0) below needs the list to be non-empty after that.
            if (articles.size() == 0) {
                newsStore.loadChatAttachments(item.getTotalCount(), articles);
            }
            //从文章列表中获取第一个文章对象
            ChatRecord firstNews = articles.get(0);

            simpleNewsHolder.getTitle().setText(firstNews.getName());

            simpleNewsHolder.getContent().setText(firstNews.getSummary());

            String month = dayFormat.format(date);

            simpleNewsHolder.getDate().setText(month);

            // A tap opens the article viewer, passing the item's offset as pid and the article's
            // label as url.
            simpleNewsHolder.getTopSlot().setOnClickListener(new NewsClickListener(item.getOffset(), firstNews.getLabel()));

            // A long press selects article index 0 for the context menu.
            simpleNewsHolder.getTopSlot().setOnLongClickListener(new ContextMenuLongClickListener(this));

            bindSingleNews(simpleNewsHolder, firstNews, position);
        } else if (type == 5) {
            //多图
            // 多图文Item
            final ArrayList<ChatRecord> articles = item.getArticles();
            // Same lazy load as the single-article case. The head, foot and middle slots all index
            // this list.
            if (articles.size() == 0) {
                newsStore.loadChatAttachments(item.getTotalCount(), articles);
            }

            //从文章列表中获取第一个文章对象

            ChatRecord headerArticle = articles.get(0);

            // Worked example: 4 articles give head index 0, middle slots 1 and 2, and foot index
            // 3. With one article, the head and the foot are the same record.
            int articleNumber = articles.size();

            final LinearLayout container;

            newsHolder.getTitle().setText(headerArticle.getName());
            newsHolder.getTopSlot().setOnClickListener(new NewsClickListener(item.getOffset(), headerArticle.getLabel()));
            newsHolder.getTopSlot().setOnLongClickListener(new FirstSlotLongClickListener(this));
            // Each slot is tagged with its record so the handler can find it with findViewWithTag
            // when that record's download finishes.
            newsHolder.getTopSlot().setTag(headerArticle);


            //图片
            // 绑定头条封面图片
            bindMultiNewsImage(newsHolder, headerArticle, position);

            // 最后一个Slot
            ChatRecord footArticle = articles.get(articleNumber - 1);

            newsHolder.getBottomSlot().setTag(footArticle);
            // The foot slot uses the same cover binding as the middle slots.
            bindCoverSlot(newsHolder.getBottomSlot(), footArticle, position);

            newsHolder.getBottomSlot().setOnClickListener(new NewsClickListener(item.getOffset(), footArticle.getLabel()));

            // 长按菜单
            newsHolder.getBottomSlot().setOnLongClickListener(new LastSlotLongClickListener(this, articleNumber));

            container = newsHolder.getContainer();
            // Middle slots are rebuilt on every bind, so a recycled row must drop the previous
            // item's slots first.
            container.removeAllViews();

            if (articles.size() >= 2) {
                // The loop covers indexes 1 to articleNumber minus 2, so with 2 articles it adds
                // nothing and only the head and the foot show.
                for (int i = 1; i < articleNumber - 1; i++) {

                    final ChatRecord article = articles.get(i);

                    // Inflated with no parent, then attached to the container below.
                    View slot = inflater.inflate(R.layout.reader_news_item_slot_middle, null);
                    // set tag
                    slot.setTag(article);

                    bindCoverSlot(slot, article, position);
                    container.addView(slot);

                    slot.setOnClickListener(new NewsClickListener(item.getOffset(), article.getLabel()));

                    // The long press passes i, the article's index within the item, not the list
                    // position.
                    slot.setOnLongClickListener(new MiddleSlotLongClickListener(this, i));
                }
            }
        } else if (type == 6) {
            //单图文
            final ArrayList<ChatRecord> articles = item.getArticles();
            if (articles.size() == 0) {
                newsStore.loadChatAttachments(item.getTotalCount(), articles);
            }
            ChatRecord firstNews = articles.get(0);

            // This holds the full relative date-time, not a month, and it goes to the image
            // holder's time text.
            final String month = formatRelativeDate(dateTimeFormat.format(date));

            imageSimpleHolder.getTimeText().setText(month);

            bindSingleImage(imageSimpleHolder, firstNews, position);
        }
        // This is never null here, because each of types 1 to 6 inflates a layout when no view is
        // recycled.
        return convertView;
    }

    /**
     * Fills a foot or middle slot. It sets the title and hides the progress bar, then uses the
     * local file if it exists and stops. Otherwise, with a non-empty URL, it shows the progress
     * bar and starts a download whose result the handler applies to the slot with this record's
     * tag. With neither, the cover is left as it was.
     */
    private void bindCoverSlot(View slot, ChatRecord chatRecord, int position) {
        TextView title = (TextView) slot.findViewById(R.id.title);
        title.setText(chatRecord.getName());
        ImageView coverImage = (ImageView) slot.findViewById(R.id.cover);
        ProgressBar progressBar = (ProgressBar) slot.findViewById(R.id.loading_tips);
        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(chatRecord.getLocalPath())) {
            File cover = new File(chatRecord.getLocalPath());
            if (cover.exists()) {
                Bitmap bitmap = ImageUtils.decodeSmallBitmap(cover.getAbsolutePath());
                coverImage.setImageBitmap(bitmap);
                return;
            }
        }
        if (!TextUtils.isEmpty(chatRecord.getUrl())) {
            progressBar.setVisibility(View.VISIBLE);
            ImageDownloadThread downloadThread = new ImageDownloadThread(chatRecord, position);
            downloadThread.start();
        }
    }

    /**
     * Same local-file-then-download order for type 6 rows, targeting the holder's image icon.
     */
    private void bindSingleImage(ImageReceiveViewHolder holder, ChatRecord chatRecord, int position) {
        holder.getLoadingBar().setVisibility(View.GONE);

        if (!TextUtils.isEmpty(chatRecord.getLocalPath())) {
            File cover = new File(chatRecord.getLocalPath());
            if (cover.exists()) {
                Bitmap bitmap = ImageUtils.decodeSmallBitmap(cover.getAbsolutePath());
                holder.getImageIco().setImageBitmap(bitmap);
                return;
            }
        }

        if (!TextUtils.isEmpty(chatRecord.getUrl())) {
            holder.getLoadingBar().setVisibility(View.VISIBLE);
            ImageDownloadThread downloadThread = new ImageDownloadThread(chatRecord, position);
            downloadThread.start();
        }
    }

    /**
     * Same order for type 4 rows, targeting the holder's photo.
     */
    private void bindSingleNews(NewsArticleViewHolder holder, ChatRecord chatRecord, int position) {
        holder.getLoadingBar().setVisibility(View.GONE);

        if (!TextUtils.isEmpty(chatRecord.getLocalPath())) {
            File cover = new File(chatRecord.getLocalPath());
            if (cover.exists()) {
                Bitmap bitmap = ImageUtils.decodeSmallBitmap(cover.getAbsolutePath());
                holder.getPhoto().setImageBitmap(bitmap);
                return;
            }
        }
        if (!TextUtils.isEmpty(chatRecord.getUrl())) {
            holder.getLoadingBar().setVisibility(View.VISIBLE);
            ImageDownloadThread downloadThread = new ImageDownloadThread(chatRecord, position);
            downloadThread.start();
        }
    }

    /**
     * Like the other binders, this hides the loading bar first, and also the failure tip.
     */
    private void bindMultiNewsImage(ImageTextViewHolder holder, ChatRecord chatRecord, int position) {
        holder.getLoadingBar().setVisibility(View.GONE);
        holder.getTopSlot().findViewById(R.id.download_fail_tips).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(chatRecord.getLocalPath())) {
            File cover = new File(chatRecord.getLocalPath());
            if (cover.exists()) {
                Bitmap bitmap = ImageUtils.decodeSmallBitmap(cover.getAbsolutePath());
                holder.getPhoto().setImageBitmap(bitmap);
                return;
            }
        }
        if (!TextUtils.isEmpty(chatRecord.getUrl())) {
            holder.getLoadingBar().setVisibility(View.VISIBLE);
            ImageDownloadThread downloadThread = new ImageDownloadThread(chatRecord, position);
            downloadThread.start();
        }
    }

    /**
     * 图片下载线程
     */
    @NBSInstrumented
    private class ImageDownloadThread extends Thread {
        /**
         * Each instance downloads one record's image. Every bind that finds no local file starts a
         * new instance.
         */
        private PlatformDao store;
        private ChatRecord news;
        private int position;

        public ImageDownloadThread(ChatRecord chatRecord, int position) {
            this.news = chatRecord;
            this.store = PlatformDao.getInstance();
            this.position = position;
        }

        @Override
        public void run() {
            // The message is taken before any network work, and it is sent after the finally block
            // whether the download succeeds or fails. arg1 carries the row position.
            Message msg = handler.obtainMessage();
            msg.arg1 = position;
            // 0 means success. 1 marks any failure, either a non-200 response or an exception, and
            // the handler shows a failure tip for it.
            int status = 0;
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(news.getUrl());

                conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                // Thirty-second connect and read timeouts. A timeout throws, which is reported as
                // status 1.
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                conn.setRequestMethod("GET");
                // Connection: close asks the server not to keep the socket open, and the
                // connection is also disconnected in finally.
                conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, */*");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Connection", "close");
                conn.connect();

                // Only a 200 response is saved; every other code counts as a failure.
                if (conn.getResponseCode() == 200) {
                    inputStream = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // The file name is the URL's last path segment, so a URL ending in /img/a.jpg
                    // is saved as a.jpg in the storage directory.
                    String fileName = getFileName(news.getUrl());
                    fos = new FileOutputStream(CtxStorageUtils.wxnewsPath + fileName);
                    // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                    // stream.
                    while ((count = inputStream.read(buffer, 0, 1024)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    inputStream.close();
                    // The record and the store are updated only after the file is fully written
                    // and both streams are closed.
                    news.setAttachPath(CtxStorageUtils.wxnewsPath + fileName);
                    // The store update is keyed by the record's status value.
                    store.updateAttachPath(CtxStorageUtils.wxnewsPath + fileName, news.getStatus());

                } else {
                    status = 1;
                    news.setAttachPath("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 1;
                news.setAttachPath("");
            } finally {
                // Closing again in finally covers the exception path, where the explicit closes
                // above never ran.
                CtxStorageUtils.closeQuietly(fos);
                CtxStorageUtils.closeQuietly(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            msg.what = status;
            msg.obj = news;
            handler.sendMessage(msg);
        }

        /**
         * Everything after the last '/'. With no '/', lastIndexOf gives -1 and the whole URL is
         * used.
         */
        private String getFileName(String url) {
            return url.substring(url.lastIndexOf("/") + 1);
        }
    }

    /**
     * Static, so it reaches the adapter only through its own field. It applies a finished download
     * to its row if that row is still visible.
     */
    private static class ImageLoadHandler extends Handler {
        private NewsListAdapter adapter;
        private ListView listView;

        public ImageLoadHandler(NewsListAdapter adapter, ListView listView) {
            this.adapter = adapter;
            this.listView = listView;
        }

        @Override
        public void handleMessage(Message msg) {
            int position = msg.arg1;
            ChatRecord news = (ChatRecord) msg.obj;

            // The type is worked out again when the message is handled, from whatever item is at
            // that position now.
            int type = adapter.getItemViewType(position);

            int firstPosition = listView.getFirstVisiblePosition();

            // The child index is position minus the first visible position, so row 12 with row 10
            // at the top is child 2. A row scrolled off screen gives null, and the result is
            // dropped.
            View convertView = listView.getChildAt(position - firstPosition);

            if (convertView != null) {
                if (type == 4) {
                    //单图
                    ImageView photo = (ImageView) convertView
                            .findViewById(R.id.reader_app_item_photo_iv);

                    ProgressBar loadingBar = (ProgressBar) convertView
                            .findViewById(R.id.item_loading_pb);

                    TextView failTips = (TextView) convertView
                            .findViewById(R.id.download_fail_tips);

                    loadingBar.setVisibility(View.GONE);

                    // what 1 is a failure: the tip is shown and the previous image stays.
                    if (msg.what == 1) {
                        failTips.setVisibility(View.VISIBLE);
                    } else {
                        failTips.setVisibility(View.GONE);

                        File cover = new File(news.getLocalPath());
                        if (cover.exists()) {
                            Bitmap bitmap = ImageUtils.decodeSmallBitmap(cover.getAbsolutePath());
                            photo.setImageBitmap(bitmap);
                        }
                    }
                } else if (type == 5) {
                    //多图
                    View slot = convertView.findViewWithTag(news);

                    // The slot is found by its record tag. It is null when the row now shows other
                    // records.
                    if (slot != null) {
                        ImageView targetImage;
                        ProgressBar loadingBar = null;
                        View failTips = null;

                        //大图
                        if (slot.getId() == R.id.topSlot) {
                            // The head slot and the foot or middle slots use different view ids
                            // for the image, progress bar and failure tip.
                            targetImage = (ImageView) slot.findViewById(R.id.reader_app_item_photo_iv);
                            loadingBar = (ProgressBar) slot.findViewById(R.id.item_loading_pb);
                            failTips = slot.findViewById(R.id.download_fail_tips);
                        } else {
                            targetImage = (ImageView) slot.findViewById(R.id.cover);
                            loadingBar = (ProgressBar) slot.findViewById(R.id.loading_tips);
                            failTips = slot.findViewById(R.id.loadimage_fail_tips);
                        }

                        loadingBar.setVisibility(View.GONE);

                        if (msg.what == 1) {
                            failTips.setVisibility(View.VISIBLE);
                        } else {
                            failTips.setVisibility(View.GONE);
                            File cover = new File(news.getLocalPath());

                            if (cover.exists()) {
                                Bitmap bitmap = ImageUtils.decodeSmallBitmap(cover.getAbsolutePath());
                                targetImage.setImageBitmap(bitmap);
                            }
                        }
                    }
                } else if (type == 6) {
                    // Type 6 uses the holder stored as the row's tag. On failure only the loading
                    // bar is hidden, and no failure tip is shown.
                    ImageReceiveViewHolder imageHolder = (ImageReceiveViewHolder) convertView.getTag();
                    imageHolder.getLoadingBar().setVisibility(View.GONE);
                    if (msg.what != 1) {
                        File cover = new File(news.getLocalPath());
                        if (cover.exists()) {
                            Bitmap bitmap = ImageUtils.decodeSmallBitmap(cover.getAbsolutePath());
                            imageHolder.getImageIco().setImageBitmap(bitmap);
                        }
                    }
                }
            }
        }
    }

    /**
     * 阅读环详情点击事件
     */
    @NBSInstrumented
    private class NewsClickListener implements View.OnClickListener {
        /**
         * Sent as the pid extra; callers pass the item's offset.
         */
        private int pid;
        /**
         * Sent as the url extra; callers pass the article's label.
         */
        private String url;

        public NewsClickListener(int pid, String url) {
            this.pid = pid;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Instrumentation enter and exit calls wrap the click handling.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            Intent intent = new Intent(getContext(), NewsViewActivity.class);
            intent.putExtra("pid", pid);
            intent.putExtra("url", url);
            getContext().startActivity(intent);
            NBSEventTraceEngine.onClickEventExit();

        }
    }


    /**
     * Expects text shaped like dateTimeFormat's output. Today's entries become 今天, two spaces and
     * the time. A day one earlier in the same month and year becomes the yesterday string followed
     * directly by the time. Other days this year lose the year, leaving MM-dd HH:mm. Other years
     * come back unchanged, and text without a '-' or a space becomes an empty string.
     */
    private String formatRelativeDate(String dateTime) {
        if (dateTime.indexOf("-") == -1 || dateTime.indexOf(" ") == -1) {
            dateTime = "";
        } else {
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            // Calendar months start at 0, so one is added to match the formatted MM.
            int month = now.get(Calendar.MONTH) + 1;
            int date = now.get(Calendar.DATE);

            // The year is before the first '-', the month sits between the first and last '-', and
            // the day runs from the last '-' to the space.
            int m_year = Integer.valueOf(dateTime.substring(0, dateTime.indexOf("-")));
            int m_month = Integer.valueOf(dateTime.substring(dateTime.indexOf("-") + 1, dateTime.lastIndexOf("-")));
            int m_date = Integer.valueOf(dateTime.substring(dateTime.lastIndexOf("-") + 1, dateTime.indexOf(" ")));
            String time = dateTime.substring(dateTime.indexOf(" ") + 1);
            if (year == m_year && month == m_month && date == m_date) {
                dateTime = "今天" + "  " + time;
            } else if (year == m_year && month == m_month && date == m_date + 1) {
                dateTime = ECloudApp.getInstance().getResources().getString(R.string.yesterday) + time;
            } else if (year == m_year) {
                dateTime = dateTime.substring(dateTime.indexOf("-") + 1);
            }
        }
        return dateTime;
    }

    /**
     * Decodes the whole file at full size. It returns null when the file cannot be opened, and the
     * stream is closed either way.
     */
    public static Bitmap decodeBitmap(String filePath) {
        Bitmap bm = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            bm = NBSBitmapFactoryInstrumentation.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            CtxStorageUtils.closeQuietly(in);
        }

        return bm;
    }

    /**
     * Affects only rows bound after this call; rows already on screen keep their album image until
     * they are bound again.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
