/*
 * Shows a RecyclerView list of apps, each row with a name, a logo loaded through Glide, and either
 * an add button or an "added" label chosen by the app's flag. onCreateViewHolder and
 * onBindViewHolder pass straight to buildViewHolder and bindAppItem, so AppViewHolder is the only
 * holder type that bindAppItem casts to. Each bind attaches a new ConfirmSendListener that gets
 * the adapter, the holder, the app and its position. The app list is held by reference, not
 * copied, so changes to it show up once the adapter is notified.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.AppModel;

import java.util.List;

public class AppAddListAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<AppModel> apps;
	int style;
	AppAddListener listener;

	/**
	 * Callback for adding an app, given the app's new place on the app page and the row position.
	 */
	public interface AppAddListener {
		void onAppAdd(int status, int position);
	}

	public AppAddListAdapter(Context context, List<AppModel> apps, int style,
			AppAddListener listener) {
		this.context = context;
		this.apps = apps;
		this.style = style;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int i) {
		return buildViewHolder(parentView, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindAppItem((AppViewHolder) holder, position);
	}

	/**
	 * Fills one row from the app at position. Every branch sets the visibility of the progress
	 * bar, button and label, so a recycled holder does not keep state from the app it showed
	 * before.
	 */
	public void bindAppItem(AppViewHolder holder, int position) {
		AppModel app = apps.get(position);
		holder.nameView.setText(app.getAppName());
		String logoUrl = app.getAppLogoUrl();
		if (!TextUtils.isEmpty(logoUrl)) {
			Glide.with(context).load(logoUrl).into(holder.logoView);
		} else {
			// A null model cancels the holder's previous load and leaves the view empty.
			Glide.with(context).load((String) null).into(holder.logoView);
		}
		
		// The progress bar is hidden on every bind, so a recycled row does not keep a bar that was
		// shown for another app.
		if(holder.progressBar.getVisibility()!=View.GONE){
			holder.progressBar.setVisibility(View.GONE);
		}
		//0未添加 1已添加
		if ((app.getAppFlag()) > 0) {
			holder.addButton.setVisibility(View.GONE);
			holder.addedView.setVisibility(View.VISIBLE);
		} else {
			holder.addButton.setVisibility(View.VISIBLE);
			holder.addedView.setVisibility(View.GONE);
		}
		// A new listener replaces the one from the row's previous bind, so a click acts on the app
		// bound last.
		holder.addButton.setOnClickListener(new ConfirmSendListener(this, holder, app, position));
	}

	public AppViewHolder buildViewHolder(ViewGroup parentView, int i) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing the parent with attachToRoot false gives the row the parent's layout params
		// without adding it, because RecyclerView attaches rows itself.
		View convertView = inflater.inflate(R.layout.im_app_list_item,
				parentView, false);
			return new AppViewHolder(convertView);
	}

	class AppViewHolder extends RecyclerView.ViewHolder {
		ImageView logoView;
		TextView nameView;
		TextView contentView;
		Button addButton;
		ProgressBar progressBar;
		TextView addedView;

		public AppViewHolder(View view) {
			super(view);
			logoView = (ImageView) findView(R.id.app_logo, view);
			nameView = (TextView) findView(R.id.app_name, view);
			contentView = (TextView) findView(R.id.app_content, view);
			addButton = (Button) findView(R.id.app_add, view);
			progressBar = (ProgressBar) findView(R.id.app_progress, view);
			addedView = (TextView) findView(R.id.app_added, view);
		}

		/**
		 * The cast is unchecked, so a wrong id or view class surfaces as a ClassCastException at
		 * the caller's assignment rather than here.
		 */
		@SuppressWarnings("unchecked")
		<T extends View> T findView(int id, View view) {
			return (T) view.findViewById(id);
		}

	}
}
