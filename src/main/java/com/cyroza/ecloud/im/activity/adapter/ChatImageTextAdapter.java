/*
 * Lists AccountInfo entries as image-and-text cards. Each row shows an icon that Glide loads from
 * the entry's address, plus its name and phone cut to 13 characters by StringUtils.ellipsize.
 * Tapping a row hands its position to LinkClickListener, which opens the entry's email value as a
 * URL. Long-pressing opens a dialog with delete, collection and forwarding labels, and
 * ImageTextMenuClickListener passes the chosen label with this adapter's mode to the
 * ChatItemListener. The items list, context, listener and mode are package-visible because those
 * listener classes read them directly.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.model.AccountInfo;
import com.cyroza.ecloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatImageTextAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Both constructors replace this initial list with the caller's own list, so addItems and any
     * outside change act on the same list object.
     */
    List<AccountInfo> items = new ArrayList<AccountInfo>();
    Context context;
    /**
     * Only the four-argument constructor sets this; ImageTextMenuClickListener calls it when a
     * dialog entry is chosen.
     */
    ChatAdapter.ChatItemListener listener;
    /**
     * Passed unchanged with each chosen action to the listener's onItemAction.
     */
    int mode;

    public ChatImageTextAdapter(ArrayList<AccountInfo> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public ChatImageTextAdapter(ArrayList<AccountInfo> items, Context context, ChatAdapter.ChatItemListener listener,
                                int mode) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    /**
     * Appends to the backing list without notifying observers, so the list view shows the new rows
     * only after notifyDataSetChanged.
     */
    public void addItems(List<AccountInfo> listItem) {
        items.addAll(listItem);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id changes whenever items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // A recycled row carries the holder that ItemViewHolder.create stored as its tag, which
        // skips the findViewById lookups.
        if (convertView != null) {
            viewHolder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.im_chat_item_left_image_text_item, null);
            viewHolder = ItemViewHolder.create(convertView);
        }
        com.bumptech.glide.Glide.with(context).load(items.get(position).getAddress())
                        .centerCrop()
                        .into(viewHolder.iconView);
        viewHolder.titleView.setText(StringUtils.ellipsize(13, items.get(position).getName()));
        viewHolder.infoView.setText(StringUtils.ellipsize(13, items.get(position).getPhone()));
        // New listeners are attached on every bind, so a recycled row acts on its current position
        // rather than the one it was first created for.
        convertView.setOnClickListener(new LinkClickListener(this, position));
        convertView.setOnLongClickListener(new ItemLongClickListener(position));
        return convertView;
    }

    static class ItemViewHolder {

        ImageView iconView;
        TextView titleView;
        TextView infoView;

        public static ItemViewHolder create(View v) {
            ItemViewHolder vh = new ItemViewHolder();
            vh.iconView = (ImageView) v.findViewById(R.id.ivImageIco_nomal);
            vh.titleView = (TextView) v.findViewById(R.id.image_text_title_tv);
            vh.infoView = (TextView) v.findViewById(R.id.image_text_info_tv);
            v.setTag(vh);
            return vh;
        }
    }

    class ItemLongClickListener implements View.OnLongClickListener {

        /**
         * Exposes the enclosing adapter so ImageTextMenuClickListener can reach its listener and
         * mode.
         */
        final ChatImageTextAdapter owner = ChatImageTextAdapter.this;

        private int position;

        public ItemLongClickListener(int position) {
            this.position = position;
        }

        /**
         * Builds a centered, cancelable dialog titled with ChatActivity.dialogTitle, listing the
         * delete, collection and forwarding labels from string resources. Returning true consumes
         * the long press, so the row's click handler does not also run.
         */
        @Override
        public boolean onLongClick(View v) {
            View dialogView = View.inflate(context, R.layout.im_dialog_list, null);
            Dialog dialog = new Dialog(context, R.style.white_dialog);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            dialog.addContentView(dialogView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
            dialog.show();
            TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
            title.setText(ChatActivity.dialogTitle);
            ListView contentListView = (ListView) dialogView.findViewById(R.id.dialog_content_listview);
            ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.im_dialog_list_item,
                R.id.dialog_list_item_tv);
            adapter.add(context.getResources().getString(R.string.delete_lable));
            adapter.add(context.getResources().getString(R.string.collection));
            adapter.add(context.getResources().getString(R.string.forwarding));
            contentListView.setAdapter(adapter);
            contentListView.setOnItemClickListener(new ImageTextMenuClickListener(this, adapter, dialog));
            return true;
        }
    }

}
