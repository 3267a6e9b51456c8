/*
 * Shows one contact's profile, identified by the "userid" intent extra or, after recreation, by
 * the saved "contactid". A ContactController loads the contact and pushes each field back through
 * the ProfileView setters. Many setters write to a view other than their name suggests:
 * setBirthday fills the phone row and setPhone fills the email row. Clicks on the avatar, the add
 * icon, the phone rows and the buttons go straight back to the controller. hideProgress switches
 * to a reduced layout when the contact id matches the status of an entry in the app's messageList.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.ProfileView;
import com.cyroza.ecloud.controller.ContactController;
import com.cyroza.ecloud.model.ChatSetting;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ContactViewActivity extends BaseActivity implements View.OnClickListener, ProfileView {
	public static final String CLASS_TAG = "ContactViewActivity";
	private ImageView avatarView;
	private ImageView addButton;
	private Button sendMsgButton ,addToBookButton;
	private EditText firstInput, secondInput;
	private TextView deptView,addressView;

	private TextView phoneView, telView, emailView, homeTelView, emergencyTelView;

	private TextView codeView, positionView, faxView,nameView;

	private ImageView smsButton, callButton ,callTelButton;

	private LinearLayout bottomLayout;


	private ContactController contactViewController;

	/**
	 * Mirrors the last value given to setOnline; a click on the add icon passes it to
	 * updateBlockState.
	 */
	private boolean isAdded = false;

	private ImageView sexView;

	/**
	 * Stays 0 until onCreate reads it, and is saved under "contactid" so that recreation keeps the
	 * same contact.
	 */
	private int contactId = 0;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.im_contact_view);

		final Bundle bundle = savedInstanceState;
		// A fresh launch reads the intent's "userid" extra, while a recreated one reads
		// "contactid" from the saved state; the two keys differ.
		if (bundle == null) {
			contactId = getIntent().getExtras().getInt("userid");
		} else {
			contactId = bundle.getInt("contactid");
		}

		// The views must exist before the controller starts, since its callbacks write into them.
		initViews();

		showBackButton();

		contactViewController = new ContactController(this);
		contactViewController.init(userId, contactId);

		contactViewController.loadContact();

		// Runs right after loadContact, so the reduced-layout check uses whatever address text is
		// present at that moment.
		this.hideProgress();

	}

	@Override
	protected void onSaveInstanceState(final Bundle out) {
		super.onSaveInstanceState(out);
		out.putInt("contactid", contactId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		contactViewController.release();
	}

	private void initViews() {
		initTitleBar();

		setTitleText(R.string.dept_lable_view_contact);

		showRightButton();

		avatarView = (ImageView) findViewById(R.id.iv_contact_logo);
		avatarView.setOnClickListener(this);

		this.addButton = (ImageView) this.findViewById(R.id.iv_contact_add);

		addButton.setOnClickListener(this);
		
		addToBookButton =(Button)findViewById(R.id.add_to_book);
		addToBookButton.setOnClickListener(this);

		this.bottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout);

		callButton = (ImageView) this.findViewById(R.id.call_button);

		smsButton = (ImageView) this.findViewById(R.id.sms_button);

		nameView = (TextView) this.findViewById(R.id.tv_contact_name);

		sexView = (ImageView) this.findViewById(R.id.iv_contact_sex);

		positionView = (TextView) this.findViewById(R.id.tv_contact_position);

		this.addressView =(TextView) this.findViewById(R.id.tv_contact_address);

		deptView = (TextView) this.findViewById(R.id.tv_contact_dept);

		this.phoneView = (TextView) this.findViewById(R.id.tv_contact_phone);

		this.codeView = (TextView) this.findViewById(R.id.tv_contact_code);

		this.telView = (TextView) this.findViewById(R.id.tv_contact_tel);

		this.emailView = (TextView) this.findViewById(R.id.tv_contact_email);

		this.faxView = (TextView) this.findViewById(R.id.tv_contact_fax);

		this.sendMsgButton = (Button) findViewById(R.id.send_msg_button);
		
		this.homeTelView =(TextView) findViewById(R.id.tv_home_tel);
		this.emergencyTelView =(TextView) findViewById(R.id.tv_emeg_tel);
		this.callTelButton =(ImageView) findViewById(R.id.calltel_button);
		this.phoneRow =(RelativeLayout) findViewById(R.id.contact_phone_rl);
		this.mobileRow =(RelativeLayout) findViewById(R.id.contact_mobile_rl);
		// In onClick, each row opens its dialog only when its number view has text.
		phoneRow.setOnClickListener(this);
		mobileRow.setOnClickListener(this);
		sendMsgButton.setOnClickListener(this);
	}

	@Override
	public Object getData() {
		return this;
	}

	@Override
	public void setRegion(final String region) {
		// The region text goes into the name view.
		nameView.setText(region);
	}

	@Override
	public void setLevel(final int level) {
		// The level is used as the background resource id of the sex icon.
		sexView.setBackgroundResource(level);
	}


	// 部门
		@Override
		public void setNicknameText(final String nickname) {
			// The nickname fills the department view; null or empty clears it.
			if (TextUtils.isEmpty(nickname)) {
				deptView.setText("");
			} else {
				deptView.setText(nickname);
			}
		}
		
		/**
		 * Assigned in initViews along with the other views.
		 */
		private RelativeLayout  phoneRow, mobileRow;

	@Override
	public void setBio(final String bio) {
		// The bio fills the position view.
		if (TextUtils.isEmpty(bio)) {
			positionView.setText("");
		} else {
			positionView.setText(bio);
		}
	}

	@Override
	public void setBirthday(final String birthday) {
		// This value fills the phone view, and the SMS and call icons show only when it is
		// non-empty.
		if (TextUtils.isEmpty(birthday)) {
			this.smsButton.setVisibility(View.GONE);
			this.callButton.setVisibility(View.GONE);
			phoneView.setText("");
		} else {
			this.smsButton.setVisibility(View.VISIBLE);
			this.callButton.setVisibility(View.VISIBLE);
			phoneView.setText(birthday);
		}
	}

	@Override
	public void setPhone(final String phone) {
		// The phone value fills the email view.
		if (TextUtils.isEmpty(phone)) {
			emailView.setText("");
		} else {
			emailView.setText(phone);
		}
	}

	@Override
	public void setEmail(final String serverUrl) {

		if(TextUtils.isEmpty(serverUrl)){
			
			codeView.setText("");
			
		}else{
			// Only the text before the first "@" reaches the code view: "abc@host" gives "abc", a
			// value without "@" is shown whole, and "@host" gives an empty string.
			String[] emailStr =serverUrl.split("@");
			String serverUrlStr =emailStr[0];
			codeView.setText(serverUrlStr);
		
		
		}
	}

	@Override
	public void setCity(final String city) {
		// The city fills the telephone view, and its call icon shows only when the value is
		// non-empty.
		if (TextUtils.isEmpty(city)) {
			this.callTelButton.setVisibility(View.GONE);
			telView.setText("");
		} else {
			this.callTelButton.setVisibility(View.VISIBLE);
			telView.setText(city);
		}
	}

	@Override
	public void showProgress() {
		// Hides the bottom bar, the send button and the add icon.
		this.bottomLayout.setVisibility(View.GONE);
		this.sendMsgButton.setVisibility(View.GONE);
		this.addButton.setVisibility(View.GONE);
	}

	@Override
	public void setCompany(final String company) {
		if (TextUtils.isEmpty(company)) {
			
		}
	}

	@Override
	public void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Each clickable view id maps to one controller call; any other id does nothing.
		final int vId = v.getId();
		switch (vId) {
		case R.id.iv_contact_logo: {
			this.contactViewController.openAlbum();
			break;
		}
		case R.id.iv_contact_add: {
			// Sends the current added state as last set by setOnline.
			this.contactViewController.updateBlockState(isAdded);
			break;
		}
		
		case R.id.contact_phone_rl:{
		// The phone row checks the telephone view, which setCity fills, while the mobile row below
		// checks the phone view, which setBirthday fills.
		String phone =	telView.getText().toString();
			if( phone!=null&&!"".equals(phone)){
			contactViewController.showOptionsDialog();
			}
			break;
		
		}
		case R.id.contact_mobile_rl:{
			String phone =	phoneView.getText().toString();
			if( phone!=null&& !"".equals(phone)){
				contactViewController.showContactDialog();
			}
			break;
		
		}

		case R.id.send_msg_button: {
			this.contactViewController.startChat();
			break;
		}
		
		case R.id.add_to_book: {
			
			this.contactViewController.addToContacts();
			break;
		}

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void setAvatar(final Bitmap bitmap) {
		this.avatarView.setImageBitmap(bitmap);
	}

	@Override
	public void setGenderCode(final int genderCode) {
		// The gender code is used as an image resource id for the avatar.
		avatarView.setImageResource(genderCode);
	}

	@Override
	protected String getPageName() {
		return CLASS_TAG;
	}

	@Override
	public void setHideFlags(final int hideFlags) {
		
		// This only ever hides views. A later setBirthday or setCity with a non-empty value shows
		// the SMS, call or telephone-call icons again, so the flags hold only if they are applied
		// after those setters.
		if(ContactFlags.isContactInfoHidden(hideFlags)){
			this.codeView.setVisibility(View.GONE);
			this.telView.setVisibility(View.GONE);
			this.callTelButton.setVisibility(View.GONE);
			this.emailView.setVisibility(View.GONE);
			this.positionView.setVisibility(View.GONE);
			this.phoneView.setVisibility(View.GONE);
			this.homeTelView.setVisibility(View.GONE);
			this.emergencyTelView.setVisibility(View.GONE);
			this.callButton.setVisibility(View.GONE);
			this.smsButton.setVisibility(View.GONE);
		}
		
		ContactFlags.isDeptHidden(hideFlags);
		
		if(ContactFlags.isSendMessageHidden(hideFlags)){
			this.sendMsgButton.setVisibility(View.GONE);
		}
		
	}

	private void hideKeyboard(final View view) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void setAddressText(final String address) {

		// This is also the text that hideProgress copies into the robot row.
		this.addressView.setText(address);

	}

	@Override
	public void setOnline(final boolean value) {

		// Picks the add icon's background, stores the state, and tells ContactFlags the contact is
		// addable only when it is not already added.
		if (value) {
			this.addButton.setBackgroundResource(R.drawable.add_contacted);
			isAdded = true;
		} else {
			this.addButton.setBackgroundResource(R.drawable.add_contact_no);
			isAdded = false;
		}
		
		ContactFlags.setAddable(!isAdded);
	}

	@Override
	public void setFollowed(final boolean value) {
		// Both branches set the same state through setOnline and differ only in the toast they
		// show.
		if (value) {
			setOnline(value);
			this.showToast(getResources().getString(R.string.add_common_contacts_tip));
		} else {
			setOnline(value);
			this.showToast(getResources().getString(R.string.cancel_common_contacts_tip));
		}
	}

	@Override
	public void setStatusText(final String status) {
		if (TextUtils.isEmpty(status)) {
			// The status fills the fax view.
			faxView.setText("");
		} else {
			faxView.setText(status);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so loadAvatar runs again
		// each time the screen comes back to the front.
		this.contactViewController.loadAvatar();
	}

	@Override
	public void hideProgress() {
		// Scans the app-wide messageList for the first ChatSetting whose status equals contactId;
		// with no match, the layout stays as it is.
		for (ChatSetting data : ECloudApp.getInstance().messageList) {
			if (contactId == data.getStatus()) {

				((RelativeLayout) findViewById(R.id.rl_robot)).setVisibility(View.VISIBLE);

				((RelativeLayout) findViewById(R.id.rl_position)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rl_dept)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rl_address)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.contact_phone_rl)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.contact_mobile_rl)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.emegtel_layout)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rl_email_label)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rl_contact_layout)).setVisibility(View.GONE);
				findViewById(R.id.bg_line1).setVisibility(View.GONE);
				findViewById(R.id.bg_line2).setVisibility(View.GONE);
				findViewById(R.id.bg_line3).setVisibility(View.GONE);
				findViewById(R.id.bg_line4).setVisibility(View.GONE);
				findViewById(R.id.bg_line5).setVisibility(View.GONE);
				findViewById(R.id.bg_line6).setVisibility(View.GONE);
				findViewById(R.id.bg_line7).setVisibility(View.GONE);

				((TextView) findViewById(R.id.tv_contact_robot)).setText(getResources().getString(R.string.user_introduce_lable));

				// The introduce label set just above is replaced at once by the address text,
				// which is what the robot row ends up showing.
				TextView address = (TextView) this.findViewById(R.id.tv_contact_address);
				((TextView) findViewById(R.id.tv_contact_robot)).setText(address.getText());
				break;
			}

		}

	}

}
