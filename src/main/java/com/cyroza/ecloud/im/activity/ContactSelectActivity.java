/*
 * Hosts a two-page contact picker: page 0 browses a breadcrumb-navigated contact tree and page 1
 * holds a rank, category and region filter form whose results appear in a second list. Both lists
 * share the controller's selected-id map, so checks made on either page appear in the chip row and
 * the OK count rebuilt by selectLastItem. The controller is built on the same contacts list and
 * selected set this activity edits, and it receives callbacks through the MessageListView methods.
 * Any list rebuild is followed by an adapter refresh and controller.onListChanged. Confirming, or
 * a chat chosen through the controller, ends the activity with result extras.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.SessionManager;
import com.cyroza.ecloud.callback.MessageListView;
import com.cyroza.ecloud.component.ContactSelectViewPager;
import com.cyroza.ecloud.component.FixedSpeedScroller;
import com.cyroza.ecloud.component.LinearLayoutScroller;
import com.cyroza.ecloud.component.TouchListView;
import com.cyroza.ecloud.controller.ContactSelectController;
import com.cyroza.ecloud.im.activity.adapter.ContactSelectAdapter;
import com.cyroza.ecloud.im.activity.adapter.ReaderPageAdapter;
import com.cyroza.ecloud.im.data.ContactContract;
import com.cyroza.ecloud.model.MemberSelection;
import com.cyroza.ecloud.model.TagItem;
import com.cyroza.ecloud.model.VersionInfo;
import com.cyroza.ecloud.service.AvatarObserver;
import com.cyroza.ecloud.utils.ContactSorter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 通讯录
 * 
 */
@NBSInstrumented
public class ContactSelectActivity extends BaseActivity implements View.OnClickListener, TouchListView.OnTouchEventListener, MessageListView {
	public static final String TAG = "ContactSelectActivity";
	private LayoutInflater inflater = null;
	/**
	 * Bitmaps already shown in the chip row, keyed by contact id; they are recycled in onDestroy.
	 */
	private HashMap<Integer, Bitmap> avatarCache;
	/**
	 * Bitmaps waiting to be shown; selectLastItem moves an entry into avatarCache the first time
	 * its contact's chip is drawn.
	 */
	HashMap<Integer, Bitmap> pendingAvatars;
	ContactTreeNode selectedItem;
	
	protected ImageButton functionButton;
	protected TextView searchButton;
	protected Button functionTextButton;
	Button backToContactButton;
	private Button okButton;
	private Button cancelButton;
	TextView titleText;
	/** 分页适配 */
	ContactSelectViewPager viewPager;
	/** 滑动特效 */
	private FixedSpeedScroller scroller;
	private ArrayList<View> pageViews;
	private View contactPage;
	private View selectPage;
	private ReaderPageAdapter pagerAdapter;
	/** 列表列表 */
	private TouchListView contactListView;
	/** 选定的联系人列表 */
	private LinearLayout selectedContainer;
	HorizontalScrollView selectedScrollView;
	/** 搜索框 */
	EditText searchEdit;
	/** 清除搜索框图标 */
	ImageView clearInputIcon;
	/** 搜索框遮罩 */
	ImageView searchMaskView;
	/** 读取进度条 */
	ProgressBar loadingProgress;
	/** 筛选按钮 */
	private LinearLayout filterButtonLayout;
	/** 选人页内容 */
	private LinearLayoutScroller contentScroller;
	/** 搜索框与层级按钮 */
	private LinearLayout searchLayout;
	/** 筛选结果 */
	private RelativeLayout resultLayout;
	/** 搜索结果 */
	private ListView searchListView;
	ArrayList<ContactTreeNode> searchResults;
	ContactSelectAdapter searchAdapter;
	/** 展开收起文本 */
	private boolean expanded = false;
	/** 级别文本框 */
	TextView rankText;
	/** 事由文本框 */
	TextView workText;
	/** 展开按钮 */
	private ImageView expandIcon;
	/** 级别符号定义 */
	public static final int DIALOG_RANK = 1;
	/** 事由符号定义 */
	public static final int DIALOG_WORK = 2;
	/** 级别选项 */
	private ArrayList<VersionInfo> rankList;
	String[] rankNames;
	boolean[] rankChecked;
	/** 事由选项 */
	private ArrayList<TagItem> workList;
	String[] workNames;
	boolean[] workChecked;
	/** 区域对象 */
	MemberSelection selectedRegion;
	/** 区域选项 */
	ArrayList<MemberSelection> selectedRegions;
	/** 区域列表布局 */
	LinearLayout regionListLayout;
	/** 展开收缩 */
	private RelativeLayout expandLayout;
	/** 未被选中状态 */
	boolean selectAll = false;
	public static final int TYPE_GROUP = 3;
	public static final int TYPE_DEPT = 4;
	ContactSelectAdapter contactAdapter;
	ArrayList<ContactTreeNode> contacts;
	/**
	 * Nodes unchecked through uncheckContact are removed from this list; the selected-id map held
	 * by the controller drives the chip row and OK count.
	 */
	ArrayList<ContactTreeNode> selectedIds;
	ContactSelectController controller;
	/**
	 * Shared with the controller; a group node stands in for all its children here once every
	 * child was added, and then its expanded flag is true (see selectAdd and updateSelection).
	 */
	HashSet<ContactTreeNode> selectedSet;
	/** 界面来源定义 */
	int origin;
	View navigationLayout;
	/**导航控件 */
	private ListView navigationList;
	NavigationAdapter navigationAdapter;
	/**
	 * Breadcrumb levels, each a map with "ItemName" (shown text) and "ItemID" (department id, or
	 * -1 for the root); the last entry is the level currently listed.
	 */
	ArrayList<HashMap<String, Object>> navItems;
	private AvatarObserver contactObserver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.im_contact_select);
	    initViews();
	    showBackButton();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the controller, then detaches the observer registered in initViews, so no
		// avatar change reaches the handler after this point.
		controller.release();
		getContentResolver().unregisterContentObserver(contactObserver);
		/** 回收头像*/
		recycleAvatars();
		/** 回收缓存的头像*/
		recyclePendingAvatars();
	}

	/** 初始化控件 */
	private void initViews() {
		
		// Created before anything else here because selectLastItem inflates chip views with this
		// inflater.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		avatarCache=new HashMap<Integer, Bitmap>();
		pendingAvatars=new HashMap<Integer, Bitmap>();
	    
		functionButton = (ImageButton) findViewById(R.id.function_button);
		functionButton.setOnClickListener(new ContactBatchClickListener(this));
		functionTextButton = (Button) findViewById(R.id.function_text_button);
		functionTextButton.setOnClickListener(new GroupBatchClickListener(this));
		
		backToContactButton = (Button) findViewById(R.id.back2ContactBtn);
		backToContactButton.setVisibility(View.GONE);
		backToContactButton.setOnClickListener(new TitleResetClickListener(this));
		
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new FinishClickListener(this));
		titleText = (TextView)findViewById(R.id.titletv);
		titleText.setText(R.string.chat_add_title_lable);
		
		/** 初始化页面 */
	    LayoutInflater mInflater = getLayoutInflater();
	    contactPage = mInflater.inflate(R.layout.im_contact_select_1, null);
	    selectPage = mInflater.inflate(R.layout.im_contact_select_2, null);
	    
		pageViews = new ArrayList<View>();
		pageViews.add(contactPage);
		pageViews.add(selectPage);
	    
	    Intent intent = getIntent();
		// Missing extras fall back to origin 2 and chat type 0; origin later decides whether chips
		// are drawn (4 skips them) and which result extra showTitle uses (200 and 201 use
		// "content").
		origin = intent.getIntExtra("origin", 2);
		int chatType = intent.getIntExtra("chattype", 0);
		String value = intent.getStringExtra("value");
		
		contacts = new ArrayList<ContactTreeNode>();
		selectedIds = new ArrayList<ContactTreeNode>();
		selectedSet = new HashSet<ContactTreeNode>();
		// The controller is given the very lists this activity edits, and it must exist before
		// initContactPage and initSearchPage, which read its selected map, ranks and works.
		controller = new ContactSelectController(this, contacts, selectedSet, this);
		controller.init(origin, chatType, value);

		okButton = (Button) findViewById(R.id.btn_ok);
		String okString = getResources().getString(R.string.ok_lable);
		// The label starts at a count of zero; selectLastItem keeps it current.
		okButton.setText(String.format(okString, "(0)"));
		okButton.setOnClickListener(this);
		
		selectedContainer = (LinearLayout) findViewById(R.id.contact_selected_view);
		selectedScrollView = (HorizontalScrollView) findViewById(R.id.hscroll_view);
		/**初始化选人页 */
		initContactPage();
		/**初始化搜索选择页 */
		initSearchPage();
		
		viewPager = (ContactSelectViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new ReaderPageAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		
		/** 设置翻页特效 */
		try {
		    Field mScroller; 
		    mScroller = ViewPager.class.getDeclaredField("mScroller");
		    mScroller.setAccessible(true);
		    scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());  
		    mScroller.set(viewPager, scroller);
		} catch(Exception e) {
			e.printStackTrace();
		}

		contactObserver = new AvatarObserver(handler);
		// The observer watches the album uri and its descendants and posts changes to the
		// image-load handler.
		getContentResolver().registerContentObserver(ContactContract.ContactUris.albumUri, true, contactObserver);
		// A breadcrumb passed in the intent replaces the root-only one built in initContactPage;
		// NavigationAdapter reads the navItems field each time, so it follows the new list. With
		// two or more levels the deepest level is loaded, e.g. three entries load index 2.
		if(intent.hasExtra("navi_items")) {
			navItems = (ArrayList<HashMap<String, Object>>)intent.getSerializableExtra("navi_items");
			if(navItems.size()>1) {
				int position = navItems.size() - 1;
				int deptId = ((Integer)navItems.get(position).get("ItemID")).intValue();
				loadNavigation(deptId, position);
			}
		}
	}
	
	/**初始化选人页 */
	private void initContactPage() {
		// The contacts list is still empty here, so only the six fixed rows are added until the
		// controller fills the list.
		addSpecialGroups();
		
		searchButton = (TextView) contactPage.findViewById(R.id.search_button);
		// The search button starts disabled; it is enabled only by a listener that is not part of
		// this class body.
		searchButton.setEnabled(false);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		contactListView = (TouchListView) contactPage.findViewById(R.id.lvContactView);
		contactAdapter = new ContactSelectAdapter(this, contacts, controller.getSelectedMap(), contactCallback);
		contactListView.setAdapter(contactAdapter);
		contactListView.setOnItemClickListener(contactItemListener);
		contactListView.setTouchEventListener(this);
		controller.onListChanged(contacts);
		
		searchEdit = (EditText) contactPage.findViewById(R.id.et_search);
		clearInputIcon = (ImageView) contactPage.findViewById(R.id.iv_clear_input);
		/** 搜索框遮罩 */
		searchMaskView = (ImageView) contactPage.findViewById(R.id.ivSearchMask);
		/**读取进度条 */
		loadingProgress = (ProgressBar) contactPage.findViewById(R.id.loading_progress);
		
		searchMaskView.setOnTouchListener(new ScreenTouchConsumeListener(this));
		searchEdit.setOnTouchListener(new ScreenTouchListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		clearInputIcon.setOnClickListener(this);
		
		/** 筛选按钮 */
		filterButtonLayout = (LinearLayout) contactPage.findViewById(R.id.filter_button);
		navigationLayout = contactPage.findViewById(R.id.navigation_layout);
		navigationList = (ListView) contactPage.findViewById(R.id.lv_navigation);
		navigationList.setVerticalScrollBarEnabled(true);

		navItems = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Language 0 picks the Chinese breadcrumb label; each character is on its own line because
		// the breadcrumb shows vertical text.
		if(SessionManager.getLanguage() == 0) {
			map.put("ItemName", "通\n讯\n录");
		} else {
			map.put("ItemName", "C\no\nn\nt");
		}
		// ItemID -1 marks the root level; navigateTo(0) and GroupItemClickListener handle position
		// 0 by reloading root contacts instead of calling loadNavigation.
		map.put("ItemID", -1);
		navItems.add(map);
		navigationAdapter = new NavigationAdapter(this);
		navigationList.setAdapter(navigationAdapter);
		navigationList.setOnItemClickListener(new GroupItemClickListener());
	}
	
	/*** 初始化搜索页 */
	private void initSearchPage() {
		
		contentScroller = (LinearLayoutScroller) selectPage.findViewById(R.id.contentlayout);
		searchLayout = (LinearLayout) selectPage.findViewById(R.id.search_layout);
		resultLayout = (RelativeLayout) selectPage.findViewById(R.id.result_layout);
		rankText = (TextView) selectPage.findViewById(R.id.tv_rank);
		workText = (TextView) selectPage.findViewById(R.id.tv_work);
		expandIcon = (ImageView) selectPage.findViewById(R.id.ivExpan);
		expandLayout = (RelativeLayout) selectPage.findViewById(R.id.expan_layout);
		regionListLayout = (LinearLayout) selectPage.findViewById(R.id.region_list_layout);

		searchListView = (ListView) selectPage.findViewById(R.id.searchListView);
		searchResults = new ArrayList<ContactTreeNode>();
		// This adapter uses the same selected map as the contact list, so a check in the filter
		// results also shows on page 0 and in the chip row.
		searchAdapter = new ContactSelectAdapter(this, searchResults, controller.getSelectedMap(), searchCallback);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(searchItemListener);
		
		// rankNames and rankChecked are parallel to rankList by index, and applyFilter reads
		// rankList.get(i) for each checked i; the same holds for the work arrays below. All start
		// unchecked.
		rankList = controller.getRanks(companyId);
		rankNames = new String[rankList.size()];
		rankChecked = new boolean[rankList.size()];
		for (int i = 0; i < rankList.size(); i++) {
			rankNames[i] = rankList.get(i).getName();
			rankChecked[i] = false;
		}
		
		workList = controller.getWorks(companyId);
		workNames = new String[workList.size()];
		workChecked = new boolean[workList.size()];
		for (int i = 0; i < workList.size(); i++) {
			workNames[i] = workList.get(i).getTitle();
			workChecked[i] = false;
		}
		
		selectedRegions = new ArrayList<MemberSelection>();
	}
	
	private ContactSelectAdapter.SelectionListener contactCallback = new ContactSelectionListener(this);
	
	/**
	 * Recursively unchecks a node and every descendant, drops each from selectedIds, and removes
	 * the children's rows from the visible contacts list so the expanded subtree collapses.
	 */
	private void uncheckContact(ContactTreeNode item) {
		item.setChecked(false);
		selectedIds.remove(item);
		ArrayList<ContactTreeNode> children = item.getChildren();
		if(children != null) {
			contacts.removeAll(children);
			for(ContactTreeNode temp : children) {
				uncheckContact(temp);
			}
		}
	}
	
	/**
	 * This mirrors uncheckContact for the search list, but leaves selectedIds untouched.
	 */
	final void collapseGroupNode(ContactTreeNode item) {
		item.setChecked(false);
		ArrayList<ContactTreeNode> children = item.getChildren();
		if(children != null) {
			searchResults.removeAll(children);
			for(ContactTreeNode temp : children) {
				collapseGroupNode(temp);
			}
		}
	}
	
	final void unfoldGroupNode(ContactTreeNode item) {
		ContactTreeNode parent = item.getParent();
		if(parent != null && parent.isExpanded()) {
			unfoldGroupNode(parent);
			parent.setExpanded(false);
		}
	}
	
	/**
	 * Rolls a complete sibling set up into its parent: if every child of the item's parent is in
	 * selectedSet, the children are replaced by the parent, the parent is marked expanded, and the
	 * check repeats one level up. Example: parent P with children a and b, a already present and b
	 * just added, leaves only P; then P's own siblings are tested.
	 */
	final void selectAdd(ContactTreeNode item) {
		ContactTreeNode parent = item.getParent();
		if(parent != null) {
			ArrayList<ContactTreeNode> children = parent.getChildren();
			if(selectedSet.containsAll(children)) {
				parent.setExpanded(true);
				selectedSet.removeAll(children);
				selectedSet.add(parent);
				selectAdd(parent);
			}
		}
	}
	
	/**
	 * 更新选择列表
	 * @param item
	 * @param isSelected
	 */
	final void updateSelection(ContactTreeNode item, boolean isSelected) {
		// Selecting a node: each child already flagged expanded is removed from the set, because
		// the node now covers it, and its own expanded children are handled the same way.
		if(isSelected) {
			ArrayList<ContactTreeNode> children = item.getChildren();
			if(children != null) {
				for(ContactTreeNode temp : children) {
					if(temp.isExpanded()) {
						selectedSet.remove(temp);
						updateSelection(temp, isSelected);
					}
				}
			} 
		} else {
			// Deselecting a node whose parent stood in for a whole group: the parent leaves the
			// set and loses its flag, and every sibling except this node is added back. The same
			// split then repeats one level up. Example: P standing for a, b and c, with b
			// deselected, leaves a and c.
			ContactTreeNode parent = item.getParent();
			if(parent != null && parent.isExpanded()) {
				selectedSet.remove(parent);
				parent.setExpanded(false);
				ArrayList<ContactTreeNode> children = parent.getChildren();
				if(children != null) {
					for(ContactTreeNode temp : children) {
						if(!temp.equals(item)) selectedSet.add(temp);
					}
				}
				updateSelection(parent, isSelected);
			}
		}
	}
	
	/**
	 * @param scroll 是否滚动到底部
	 */
	final void selectLastItem(boolean scroll) {
		// The chip row is rebuilt from scratch from the controller's selected map each time, so
		// its order follows the map's iteration order, not the order of selection.
		selectedContainer.removeAllViews();
		LinearLayout.LayoutParams layoutParams = null;
		HashMap<Integer, String> selectedMap = controller.getSelectedMap();
		// Origin 4 shows no chips, but the OK label below is still updated.
		if(origin != 4) {
			Iterator<Map.Entry<Integer, String>> iterator = selectedMap.entrySet().iterator();
			while (iterator.hasNext()) {
				View selectedView = inflater.inflate(R.layout.im_contact_select_item, null);
				ImageView ivUserIcon = (ImageView) selectedView.findViewById(R.id.iv_user_icon);
				TextView tvUserName = (TextView) selectedView.findViewById(R.id.tv_user_name);
				
				Map.Entry<Integer, String> entry = iterator.next();
				// A cached avatar is used as is; otherwise a pending one is promoted into the
				// cache. With neither, the chip keeps the layout's default icon.
				if (avatarCache.containsKey(entry.getKey())) {
					Bitmap bitmap = avatarCache.get(entry.getKey());
					if(bitmap != null) {
						ivUserIcon.setImageBitmap(bitmap);
					} 
				} else if(pendingAvatars.containsKey(entry.getKey())) {
					Bitmap bitmap = pendingAvatars.get(entry.getKey());
					if (bitmap != null) {
						avatarCache.put(entry.getKey(), bitmap);
						pendingAvatars.remove(entry.getKey());
						ivUserIcon.setImageBitmap(bitmap);
					}
				} 
				tvUserName.setText(entry.getValue());
				
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				selectedView.setLayoutParams(layoutParams);
				// Tapping a chip removes that contact id from the selection.
				selectedView.setOnClickListener(new RemoveContactListener(entry.getKey()));
				selectedContainer.addView(selectedView);
			}
			if(scroll) {
				// Posted so the scroll runs after the new chips have been laid out; scrolling to
				// the container's measured width reaches the right end.
				selectedScrollView.post(new ScrollToBottomRunnable());
			}
		}
		String okString = getResources().getString(R.string.ok_lable);
		// The OK label shows the selection size, e.g. three selected ids give "(3)" in the
		// ok_lable format.
		okButton.setText(String.format(okString, "(" + selectedMap.size() + ")"));
	}
	
	@NBSInstrumented
	class RemoveContactListener implements View.OnClickListener {
		private int contactId;
		
		public RemoveContactListener(int contactId) {
			this.contactId = contactId;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Removes by boxed Integer so the map key, not an index, is removed; the contact list
			// is then redrawn without the check, and the chip row is rebuilt without scrolling.
			controller.getSelectedMap().remove(Integer.valueOf(contactId));
			contactAdapter.notifyDataSetChanged();
			selectLastItem(false);
			controller.onListChanged(contacts);
			NBSEventTraceEngine.onClickEventExit();
		}
	}
	
	private void recycleAvatars() {
		for (Bitmap bitmap : avatarCache.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// After the loop every bitmap is recycled, so the map is cleared to keep recycled bitmaps
		// from being drawn again.
		System.gc();
		avatarCache.clear();
	}

	final void recyclePendingAvatars() {
		for (Bitmap bitmap : pendingAvatars.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		System.gc();
		pendingAvatars.clear();
	}

	@Override
	public Object getData() {
		return this;
	}

	@Override
	public void replaceMessages(ArrayList<ContactTreeNode> data) {
		// Fills the contact list with a new result set: the clear-input icon appears, the progress
		// bar hides, and the breadcrumb is hidden because the rows no longer belong to one
		// department level.
		if (contacts != null) {
			contacts.clear();
			contacts.addAll(data);
			clearInputIcon.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			contactAdapter.notifyDataSetChanged();
			controller.onListChanged(contacts);
			navigationLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void appendMessages(ArrayList<ContactTreeNode> data) {
		// Filter results replace the previous ones; an empty result shows a toast and leaves the
		// list empty.
		searchResults.clear();
		if(data.size() == 0) {
			Toast.makeText(this, getResources().getString(R.string.search_contacts_result_null), Toast.LENGTH_SHORT).show();
		} else {
			searchResults.addAll(data);
		}
		searchAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateMessage(ContactTreeNode selectedItem, boolean select) {
		// This and the next two methods forward controller requests to the selection callbacks of
		// the contact list and the filter-result list, so both paths update the selection the same
		// way.
		contactCallback.onItemChecked(selectedItem, select);
	}
	
	@Override
	public void insertMessage(ContactTreeNode item, boolean checked) {
		searchCallback.onItemChecked(item, checked);
	}

	@Override
	public void replaceMessagesAnimated(ArrayList<ContactTreeNode> data, boolean select) {
		contactCallback.onItemsChecked(data, select);
	}
	
	@Override
	public void setLoadingState(boolean isLoading, boolean showCheckAllButton) {
		// The icon button is always hidden here; only the text button can show, and only while
		// isLoading is true.
		functionButton.setVisibility(View.GONE);
		// When loading, showCheckAllButton sets selectAll, and the button then offers "check all"
		// instead of "cancel all".
		if(isLoading) {
			selectAll = showCheckAllButton;
			if(selectAll) {
				functionTextButton.setText(getResources().getString(R.string.check_all));
			} else {
				functionTextButton.setText(getResources().getString(R.string.cancel_all));
			}
			functionTextButton.setVisibility(View.VISIBLE);
		} else {
			functionTextButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Clearing the search restores the root contacts plus the fixed rows and shows the
		// breadcrumb again, undoing what replaceMessages hid.
		if (v.getId() == R.id.iv_clear_input) {
			clearInputIcon.setVisibility(View.GONE);
			searchEdit.setText("");
			contacts.clear();
			contacts.addAll(controller.getRootContacts());
			addSpecialGroups();
			contactAdapter.notifyDataSetChanged();
			navigationLayout.setVisibility(View.VISIBLE);
			controller.onListChanged(contacts);
		} else if(v.getId() == R.id.filter_button) {
			if(TextUtils.isEmpty(searchEdit.getText())) {
				hideSoftKeyboard();
			}
			viewPager.setCurrentItem(1);
			backToContactButton.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.high_search));
		
		} else {
			// Any other id ends in controller.confirmSelection; in this class only the OK button
			// reaches this branch.
			controller.confirmSelection();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@Override
	public void onTouchDown() {
		hideSoftKeyboard();
	}
	
	public void expand_Click(View view) {
		toggleExpand();
	}
	
	/**
	 * 展开与收起
	 */
	private void toggleExpand() {
		if (!expanded) {
			// Expanding scrolls the content up so the search form is hidden and the result area,
			// resized to the scroller height minus the expand bar, fills the page. The scroll uses
			// the smaller of the two offsets. Example: page 800, form 300, bar 40 gives
			// groupHeight 760 and searchHeight 260, so it scrolls to 260.
			int groupHeight = selectPage.getMeasuredHeight() - expandLayout.getMeasuredHeight();
			int searchHeight = searchLayout.getMeasuredHeight() - expandLayout.getMeasuredHeight();
			ViewGroup.LayoutParams params = resultLayout.getLayoutParams();
			params.height = contentScroller.getMeasuredHeight() - expandLayout.getMeasuredHeight();
			resultLayout.setLayoutParams(params);
			
			if(searchHeight < groupHeight) {
				contentScroller.smoothScrollTo(0, searchHeight);
			} else {
				contentScroller.smoothScrollTo(0, groupHeight);
			}
			expanded = true;
			expandIcon.setImageResource(R.drawable.im_contact_select_fold);
			
		} else {
			ViewGroup.LayoutParams params = resultLayout.getLayoutParams();
			// Collapsing sizes the result area to the space left below the search form, plus the
			// expand bar's height, and scrolls back to the top.
			params.height = contentScroller.getMeasuredHeight() - searchLayout.getMeasuredHeight() + expandLayout.getMeasuredHeight();
			resultLayout.setLayoutParams(params);
			contentScroller.smoothScrollTo(0, 0);
			expanded = false;
			expandIcon.setImageResource(R.drawable.im_contact_select_expan);
		}
	}
	
	@Override
	public void showError(int type, String id, String name) {
		Intent data = new Intent();
		data.putExtra("subject", name);
		data.putExtra("chattype", type);
		data.putExtra("chatid", id);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	public void showTitle(String name) {
		Intent data = new Intent();
		// Origins 200 and 201 expect the text under "content"; every other origin reads it from
		// "data".
		if(origin == 200
				|| origin == 201) {
			data.putExtra("content", name);
		} else {
			data.putExtra("data", name);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	/** 弹出对话框 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
        case DIALOG_RANK:
            AlertDialog.Builder levelBuilder = new AlertDialog.Builder(this);
            levelBuilder.setTitle(getResources().getString(R.string.setting_level));
            // The dialog is built on rankNames and rankChecked themselves, so the check states it
            // shows are the ones applyFilter later reads; showDialog calls onCreateDialog only the
            // first time each id is shown.
            levelBuilder.setMultiChoiceItems(rankNames, rankChecked, new RankMultiChoiceListener(this));
            levelBuilder.setPositiveButton(getResources().getString(R.string.ok), new RankChoiceConfirmListener(this));
            dialog = levelBuilder.create();
            break;
        case DIALOG_WORK:
            AlertDialog.Builder workBuilder = new AlertDialog.Builder(this);
            workBuilder.setTitle(getResources().getString(R.string.setting_event));
            workBuilder.setMultiChoiceItems(workNames, workChecked, new CategoryMultiChoiceListener(this));
            workBuilder.setPositiveButton(getResources().getString(R.string.ok), new CategoryChoiceConfirmListener(this));
            dialog = workBuilder.create();
            break;
        default:
        	break;
        }

        return dialog;
    }

	/** 筛选制度重新选择 */
	public void select_rank(View view) {
		showDialog(DIALOG_RANK);
	}

	public void select_work(View view) {
		showDialog(DIALOG_WORK);
	}

	public void select_region(View view) {
		// Clearing selectedRegion makes the region result add a new row instead of replacing an
		// existing one.
		this.selectedRegion = null;
		Intent regionIntent = new Intent(this, RegionSelectActivity.class);
		startActivityForResult(regionIntent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			MemberSelection region = (MemberSelection) data.getSerializableExtra("region");
			View regionSelectView;
			// Editing an existing region swaps the new value into the same index and reuses its
			// row, found by tag. Example: [A, B] with A edited gives [R, A, B] after the insert
			// and [R, B] after the removal.
			if (this.selectedRegion != null) {
				regionSelectView = regionListLayout.findViewWithTag(selectedRegion);
				int index = this.selectedRegions.indexOf(selectedRegion);
				this.selectedRegions.add(index, region);
				this.selectedRegions.remove(selectedRegion);
			} else {
				LayoutInflater mInflater = getLayoutInflater();
				regionSelectView = mInflater.inflate(R.layout.im_region_select_label, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.destination_30));
				params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.destination_5));
				regionSelectView.setLayoutParams(params);
				regionSelectView.setOnClickListener(new RegionSelectClickListener(this));

				ImageView ivDelete = (ImageView) regionSelectView.findViewById(R.id.iv_delete);
				// The delete icon holds its row as its tag, so the remove listener knows which row
				// to drop.
				ivDelete.setTag(regionSelectView);
				ivDelete.setOnClickListener(new SelectedTagRemoveListener(this));
				regionListLayout.addView(regionSelectView);
				this.selectedRegions.add(region);
			}
			// The row's tag is set to the new region in both branches, so a later edit finds this
			// row by the new value.
			regionSelectView.setTag(region);
			TextView regionTv = (TextView) regionSelectView.findViewById(R.id.tv_region);
			regionTv.setText(region.getMessage());

			// Any region change reruns the filter search right away.
			applyFilter();
		}
	}
	
	/** 应用过滤 */
	final void applyFilter() {
		// Each criterion is built as a string with a leading comma before every value. Example:
		// ranks checked at indexes 0 and 2 with types 5 and 7 give ",5,7".
		String levels = "";
		for (int i = 0; i < rankChecked.length; i++) {
			if (rankChecked[i]) {
				levels += "," + rankList.get(i).getType();
			}
		}

		String works = "";
		for (int i = 0; i < workChecked.length; i++) {
			if (workChecked[i]) {
				works += "," + workList.get(i).getType();
			}
		}

		String regions = "";
		for (int i = 0; i < selectedRegions.size(); i++) {
			MemberSelection selection = selectedRegions.get(i);
			// A region contributes its explicit id list if it has one, otherwise a non-zero index,
			// otherwise a non-zero type; a region with none of these adds nothing.
			if (selection.getSelectedIds() != null && selection.getSelectedIds().size() > 0) {
				for (Integer id : selection.getSelectedIds()) {
					regions += "," + id;
				}
			} else if (selection.getIndex() != 0) {
				regions += "," + selection.getIndex();
			} else if(selection.getType() != 0) {
				regions += "," + selection.getType();
			}
		}
		
		// With no criterion set, a toast asks the user to choose filter conditions and no search
		// runs.
		if(TextUtils.isEmpty(levels) && TextUtils.isEmpty(works) && TextUtils.isEmpty(regions)) {
			Toast.makeText(this, "请选择筛选条件", Toast.LENGTH_SHORT).show();
		} else {
			controller.searchByFilter(levels, works, regions);
		}
	}
	
	@Override
	protected String getPageName() {
		return TAG;
	}
	
	/**
	 * 添加虚拟分组
	 */
	public void addSpecialGroups() {
		// Rows whose names begin with certain full organisation names are given short display
		// names before the fixed rows are added.
		for(int i = 0; i < contacts.size(); i++) {
			if(contacts.get(i).getName().startsWith("大连万达集团")) {
				contacts.get(i).setName("集团");
			} else if(contacts.get(i).getName().startsWith("大连万达商业地产")) {
				contacts.get(i).setName("商业地产");
			} else if(contacts.get(i).getName().startsWith("北京万达文化产业集团")) {
				contacts.get(i).setName("文化集团");
			}
		}
		// Appends six fixed rows after the contacts: two kind-4 label rows with id 0 and four
		// entries with ids -1 to -4, which loadNavigation recognises when one of them is opened at
		// breadcrumb level 1. Language 0 selects the Chinese labels.
		if(SessionManager.getLanguage() == 0) {
			ContactTreeNode blankLabel = new ContactTreeNode(0, "", 4, 0, null);
			contacts.add(blankLabel);
			ContactTreeNode frequentContacts = new ContactTreeNode(-1, "常用联系人", 0, 0, null);
			contacts.add(frequentContacts);
			ContactTreeNode frequentDepts = new ContactTreeNode(-2, "常用部门", 0, 0, null);
			contacts.add(frequentDepts);
			ContactTreeNode groupsLabel = new ContactTreeNode(0, "选择群组直接发起会话", 4, 0, null);
			contacts.add(groupsLabel);
			ContactTreeNode discussionGroups = new ContactTreeNode(-3 , "常用讨论组", 0, 0, null);
			contacts.add(discussionGroups);
			ContactTreeNode fixedGroups = new ContactTreeNode(-4, "华川群", 0, 0, null);
			contacts.add(fixedGroups);
		} else {
			ContactTreeNode blankLabel = new ContactTreeNode(0, "", 4, 0, null);
			contacts.add(blankLabel);
			ContactTreeNode frequentContacts = new ContactTreeNode(-1, "Frequent contact", 0, 0, null);
			contacts.add(frequentContacts);
			ContactTreeNode frequentDepts = new ContactTreeNode(-2, "Frequent contact Dept.", 0, 0, null);
			contacts.add(frequentDepts);
			ContactTreeNode groupsLabel = new ContactTreeNode(0, "Choose a group to start chat directly", 4, 0, null);
			contacts.add(groupsLabel);
			ContactTreeNode discussionGroups = new ContactTreeNode(-3 , "My groups", 0, 0, null);
			contacts.add(discussionGroups);
			ContactTreeNode fixedGroups = new ContactTreeNode(-4, "Fixed groups", 0, 0, null);
			contacts.add(fixedGroups);
		}
		// Clears the selected flag on every row, including the contacts already present, after
		// each rebuild of the list.
		for(ContactTreeNode temp : contacts) {
			temp.setSelected(false);
		}
	}
	
	private AdapterView.OnItemClickListener contactItemListener = new ContactItemClickListener(this);

	private AdapterView.OnItemClickListener searchItemListener = new GroupListItemClickListener(this);
	
	private ContactSelectAdapter.SelectionListener searchCallback = new GroupSelectionListener(this);

	final void hideSoftKeyboard() {
		if (searchEdit != null) {
			// Focus is taken first so that clearing it and hiding the keyboard act on the search
			// box; the mask is hidden even when focus is not granted.
			if(searchEdit.requestFocus()) {
				searchEdit.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}
			searchMaskView.setVisibility(View.GONE);
		}
	}

	final void showSearchMask() {
		// The mask fades in only when the search box gains focus, the mask is hidden and no text
		// has been typed.
		if(searchEdit.requestFocus() && searchMaskView.getVisibility() == View.GONE && TextUtils.isEmpty(searchEdit.getText())) {
			searchMaskView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.search_mask_alpha);
			searchMaskView.startAnimation(animation);
		}
	}
	
	void navigateTo(int position) {
		// Position 0 trims the breadcrumb to the root entry and reloads the root contacts and
		// fixed rows. A middle position trims deeper levels and reloads that department. Tapping
		// the last, current level does nothing.
		if(position == 0) {
			for(int i = navItems.size() - 1; i > 0; i--) {
				navItems.remove(i);
			}
			navigationAdapter.notifyDataSetChanged();
			
			contacts.clear();
			contacts.addAll(controller.getRootContacts());
			addSpecialGroups();
			contactAdapter.notifyDataSetChanged();
			controller.onListChanged(contacts);
		} else if(position != navItems.size() - 1) {
			for(int i = navItems.size() - 1; i > position; i--) {
				navItems.remove(i);
			}
			int deptId = ((Integer)navItems.get(position).get("ItemID")).intValue();
			loadNavigation(deptId, position);
		}
	}

	/**
	 * 点击GroupItem
	 */
	private class GroupItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// Same rules as navigateTo: the current level is ignored, the root reloads the root
			// contacts, and a middle level drops the deeper entries before loading itself.
			if(position != navItems.size() - 1) {
				if(position == 0) {
					navigateTo(position);
					return;
				}
				for(int i = navItems.size() - 1; i > position; i--) {
					navItems.remove(i);
				}
				int deptId = ((Integer)navItems.get(position).get("ItemID")).intValue();
				loadNavigation(deptId, position);
			}
		}
	}

	class NavigationAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public NavigationAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return navItems.size();
		}

		@Override
		public Object getItem(int position) {
			return navItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated for every call; convertView is not reused.
			View view = inflater.inflate(R.layout.im_dept_navinode, null);
			TextView deptText = (TextView) view.findViewById(R.id.ItemTitle);
			deptText.setText((String) navItems.get(position).get("ItemName"));
			// Background rule for a trail of size n: the root takes root_next once deeper levels
			// exist, middle levels take son_next, and the last level takes son_normal. Example:
			// for n = 3, index 0 root_next, 1 son_next, 2 son_normal.
			if (position == 0 && navItems.size() > 1) {
				deptText.setBackgroundResource(R.drawable.root_next);
			} else if (position < navItems.size() - 1) {
				deptText.setTextColor(context.getResources().getColor(R.color.black));
				deptText.setBackgroundResource(R.drawable.son_next);
			} else if (position == navItems.size() - 1 && position > 0) {
				deptText.setTextColor(context.getResources().getColor(R.color.black));
				deptText.setBackgroundResource(R.drawable.son_normal);
			}
			return view;
		}
	}
	
	private void loadNavigation(int id, int position) {
		ArrayList<ContactTreeNode> items = null;
		// A positive id is a department: a node at level position - 1 is built to parent the
		// loaded children.
		if(id > 0) {
			ContactTreeNode parent = new ContactTreeNode(id, (String)navItems.get(position).get("ItemName"), 0, position - 1, null);
			items = controller.loadChildren(id, position, parent);
			parent.setChildren(items);
		} else if(id == -1) {
			// The negative ids of the fixed rows load their lists only at breadcrumb level 1; at
			// any other level, or for an unknown id, the list ends up empty.
			if(position == 1) {//常用联系人
				items = controller.getFrequentContacts(companyId);
			}
		} else if(id == -2) {
			if(position == 1) {//常用部门
				items = controller.getFrequentDepts(companyId);
			}
		} else if(id == -3) {
			if(position == 1) {
				items = controller.getMyGroups(companyId);
			}
		} else if(id == -4) {
			if(position == 1) {
				items = controller.getFixedGroups(companyId);
				if(items != null && items.size() > 0) {
					ContactSorter.sortWithPriority(items);
				}
			}
		}
		// The list is always cleared, so a null or empty load shows an empty level; loaded rows
		// are sorted by priority before being shown, and the view returns to the top.
		contacts.clear();
		if(items != null && items.size() > 0) {
			ContactSorter.sortWithPriority(items);
			contacts.addAll(items);
		}
		navigationAdapter.notifyDataSetChanged();
		contactAdapter.notifyDataSetChanged();
		contactListView.setSelection(0);
		controller.onListChanged(contacts);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back steps the breadcrumb up one level while deeper levels exist. Example: levels [root,
		// A, B] go to A, and B is removed. At the root, back is handled by
		// BaseActivity.onBackClick.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {  
			if(navItems != null && navItems.size() > 1) {
				navigateTo(navItems.size() - 2);
			} else {
				super.onBackClick();
			}
		}else {
		    handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	} 
	
	class ScrollToBottomRunnable implements Runnable {

		@Override
		public void run() {
			selectedScrollView.smoothScrollTo(selectedContainer.getMeasuredWidth(), 0);
		}
		
	}
	
	/**
	 * Receives the avatar observer's change notifications posted in initViews.
	 */
	private Handler handler = new ImageLoadHandler(this);
}
