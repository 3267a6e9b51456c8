package com.cyroza.ecloud.im.fragment;

import android.database.ContentObserver;
import android.os.Handler;

class MainContentObserver extends ContentObserver{
	final MainFragmentActivity activity;
	MainContentObserver(MainFragmentActivity activity, Handler handler){
		// Change callbacks are delivered through the given handler. This class adds no onChange
		// behaviour.
		super(handler);
		this.activity = activity;
	}

}
