package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.AppModel;

import java.util.List;

/**
 * Grid of apps with an edit mode and a download-progress overlay per app. progressMap is keyed by
 * numeric app id and lasts across rebinds.
 */
public class AppListAdapter extends RecyclerView.Adapter {

    private Context context;
    private boolean editMode = false;
    private List<AppModel> items;
    OnAppClickListener listener;
    private SparseIntArray progressMap;

    class AppViewHolder extends RecyclerView.ViewHolder {
        int baseHeight;
        boolean baseHeightSet = false;
        ImageView icon;
        TextView name;
        ImageView deleteButton;
        ImageView shadow;
        TextView unreadView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.app_img);
            this.shadow = (ImageView) itemView.findViewById(R.id.app_shadow);
            this.name = (TextView) itemView.findViewById(R.id.app_name);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.app_delete);
            this.unreadView = (TextView) itemView.findViewById(R.id.app_unread);
        }

        /**
         * Keeps the shadow's full height the first time a positive value arrives. A zero or
         * negative value is stored but not locked, so a later bind can replace it. The lock
         * matters because the shrunk height is written back into the same layout params.
         */
        public void setBaseHeight(int i) {
            if (!this.baseHeightSet) {
                this.baseHeight = i;
                if (i > 0) {
                    this.baseHeightSet = true;
                }
            }
        }

        /**
         * The shadow shrinks linearly. Base 200 at progress 25 gives 200 - 50 = 150.
         */
        public int getShrunkHeight(int progress) {
            return this.baseHeight - ((this.baseHeight * progress) / 100);
        }
    }

    public interface OnAppClickListener {
        void onItemClick(View view, int i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppViewHolder) holder, position);
    }

    public AppListAdapter(Context ctx, List<AppModel> items) {
        this.context = ctx;
        this.items = items;
        this.progressMap = new SparseIntArray();
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<AppModel> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Progress is stored even when no item matches. appId is compared with the item's id string,
     * and only the first match is refreshed.
     */
    public void updateProgress(int appId, int progress) {
        int pos;
        this.progressMap.put(appId, progress);
        int i = 0;
        while (true) {
            if (i >= this.items.size()) {
                pos = -1;
                break;
            } else if (this.items.get(i).getAppId().equals("" + appId)) {
                pos = i;
                break;
            } else {
                i++;
            }
        }
        if (pos > -1) {
            notifyItemChanged(pos);
        }
    }

    public void bindItem(AppViewHolder cell, final int index) {
        AppModel data = this.items.get(index);
        cell.name.setText(data.appName + "");
        String imgUrl = data.getAppLogoUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            cell.icon.setImageResource(R.drawable.ic_launcher);
        } else if ("add".equals(imgUrl)) {
            cell.icon.setImageResource(R.drawable.add_more);
        } else {
            com.bumptech.glide.Glide.with(this.context).load(imgUrl).placeholder(R.drawable.report_image).into(cell.icon);
        }
        // In edit mode, pinned items get no delete button, and unread badges are hidden on all
        // items.
        if (this.editMode) {
            if (isPinned(index)) {
                cell.deleteButton.setVisibility(View.GONE);
            } else {
                cell.deleteButton.setVisibility(View.VISIBLE);
            }
            cell.unreadView.setVisibility(View.GONE);
        } else {
            cell.deleteButton.setVisibility(View.GONE);
            if (data.getUnReadCount() > 0) {
                cell.unreadView.setVisibility(View.VISIBLE);
                cell.unreadView.setText(String.valueOf(data.getUnReadCount()));
            } else {
                cell.unreadView.setVisibility(View.GONE);
            }
        }
        // getAppId must parse as an int here, or binding throws NumberFormatException.
        int key = Integer.valueOf(data.getAppId()).intValue();
        // The -1 default means no progress is recorded, and a stored 0 is treated the same way.
        // Values of 100 or more hide the shadow.
        if (this.progressMap.get(key, -1) > 0) {
            int progress = this.progressMap.get(key);
            if (progress >= 100 || progress <= 0) {
                cell.shadow.setVisibility(View.GONE);
            } else {
                cell.shadow.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams param = cell.shadow.getLayoutParams();
                cell.setBaseHeight(param.height);
                param.height = cell.getShrunkHeight(progress);
                cell.shadow.setLayoutParams(param);
            }
        }
        if (this.listener != null) {
            // The click listener is attached only if one was registered when the row was bound.
            cell.itemView.setOnClickListener(new MemberAvatarClickListener(this, cell, index));
        }
    }

    /**
     * Positions 0 to 2 and the final position cannot be deleted. With 8 items, positions 0, 1, 2
     * and 7 are pinned.
     */
    public boolean isPinned(int position) {
        return position < 3 || position == getItemCount() + -1;
    }

    public AppViewHolder createHolder(ViewGroup parent, int position) {
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.im_app_item, parent, false));
    }

    /**
     * Triggers a full refresh because every row's badge and delete button depend on the mode.
     */
    public void setEditMode(boolean editMode2) {
        this.editMode = editMode2;
        notifyDataSetChanged();
    }
}
