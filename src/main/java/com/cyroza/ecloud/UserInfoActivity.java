package com.cyroza.ecloud;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.controller.UserInfoController;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

/**
 * The user's own profile. Each editable row opens a dialog with an input box; the dialog's
 * buttons are the root package's *ConfirmListener / *CancelListener classes, whose names do not
 * tell which row they serve (Address: office phone, Alias: emergency phone, Birthday: mobile,
 * Name: home phone, Phone: email, Qq: address, Email: post, Sign: signature). The avatar comes
 * from the gallery or the camera.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "UserInfoActivity";

	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_DOCUMENT = 4;

	UserInfoController controller;
	String draftText = "";
	String[] sexOptions;

	EditText officePhoneInput;
	EditText sosPhoneInput;
	EditText phoneInput;
	EditText homePhoneInput;
	EditText emailInput;
	EditText addressInput;
	EditText postInput;
	EditText signInput;

	ImageView ivUserLogo;
	private TextView tvUserName;
	private TextView tvUserCode;
	private TextView tvUserDept;
	TextView tvUserSex;
	TextView tvUserTel;
	TextView tvEmergencyTel;
	TextView tvUserPhone;
	TextView tvHomeTel;
	TextView tvUserEmail;
	TextView tvUserAddress;
	TextView tvUserPos;
	TextView tvSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		initTitleBar();
		setTitleText(R.string.main_label_userinfo);
		sexOptions = getResources().getStringArray(R.array.arrays_userinfo_sex);
		ivUserLogo = (ImageView) findViewById(R.id.iv_user_logo);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvUserCode = (TextView) findViewById(R.id.tv_user_usercode);
		tvUserDept = (TextView) findViewById(R.id.tv_user_dept);
		tvUserSex = (TextView) findViewById(R.id.tv_user_sex);
		tvUserTel = (TextView) findViewById(R.id.tv_user_tel);
		tvEmergencyTel = (TextView) findViewById(R.id.tv_emeg_tel);
		tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
		tvHomeTel = (TextView) findViewById(R.id.tv_home_tel);
		tvUserEmail = (TextView) findViewById(R.id.tv_user_email);
		tvUserAddress = (TextView) findViewById(R.id.tv_user_address);
		tvUserPos = (TextView) findViewById(R.id.tv_user_pos);
		tvSign = (TextView) findViewById(R.id.tv_user_sign);
		View[] rows = { ivUserLogo, tvUserSex, tvUserTel, tvEmergencyTel, tvUserPhone, tvHomeTel, tvUserEmail,
				tvUserAddress, tvUserPos, tvSign };
		for (View row : rows) {
			row.setOnClickListener(this);
		}
		showUser();
		controller = new UserInfoController(this);
	}

	/**
	 * Shows the stored profile.
	 */
	public void showUser() {
		DeviceProfile user = OrganizationDao.getInstance().getUser(userId);
		tvUserName.setText(user.getUsername());
		tvUserCode.setText(user.getUsercode());
		tvUserDept.setText(user.getUserAgent());
		tvUserSex.setText(user.getSex() >= 0 && user.getSex() < sexOptions.length ? sexOptions[user.getSex()] : "");
		tvUserTel.setText(user.getTel());
		tvEmergencyTel.setText(user.getEmergencyTel());
		tvUserPhone.setText(user.getPhone());
		tvHomeTel.setText(user.getHouseTel());
		tvUserEmail.setText(user.getEmail());
		tvUserAddress.setText(user.getAddress());
		tvUserPos.setText(user.getPosition());
		if (TextUtils.isEmpty(user.getSign())) {
			tvSign.setText(R.string.edit_sign_lable);
		} else {
			tvSign.setText(user.getSign());
		}
		Bitmap avatar = CtxStorageUtils.loadBitmapById(userId, 90, 120, 1);
		if (avatar != null) {
			ivUserLogo.setImageBitmap(ImageUtils.toRoundedBitmap(avatar, 5.0F));
		} else {
			ivUserLogo.setImageResource(ImageUtils.getAvatarDrawable(userId, user.getSex()));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_user_logo) {
			new AlertDialog.Builder(this).setTitle(R.string.setting_album)
					.setItems(R.array.arrays_userinfo_album, new AvatarPickListener(this)).show();
		} else if (id == R.id.tv_user_sex) {
			int checked = -1;
			for (int i = 0; i < sexOptions.length; i++) {
				if (sexOptions[i].equals(tvUserSex.getText().toString())) {
					checked = i;
				}
			}
			new AlertDialog.Builder(this).setTitle(R.string.setting_sex)
					.setSingleChoiceItems(sexOptions, checked, new GenderPickListener(this)).show();
		} else if (id == R.id.tv_user_tel) {
			officePhoneInput = newInput(tvUserTel);
			showEditDialog(R.string.setting_office_phone, officePhoneInput, new OfficePhoneConfirmListener(this),
					new OfficePhoneCancelListener(this));
		} else if (id == R.id.tv_emeg_tel) {
			sosPhoneInput = newInput(tvEmergencyTel);
			showEditDialog(R.string.setting_sos_phone, sosPhoneInput, new SosPhoneConfirmListener(this),
					new SosPhoneCancelListener(this));
		} else if (id == R.id.tv_user_phone) {
			phoneInput = newInput(tvUserPhone);
			showEditDialog(R.string.setting_phone, phoneInput, new PhoneConfirmListener(this),
					new PhoneCancelListener(this));
		} else if (id == R.id.tv_home_tel) {
			homePhoneInput = newInput(tvHomeTel);
			showEditDialog(R.string.setting_home_phone, homePhoneInput, new HomePhoneConfirmListener(this),
					new HomePhoneCancelListener(this));
		} else if (id == R.id.tv_user_email) {
			emailInput = newInput(tvUserEmail);
			showEditDialog(R.string.setting_email, emailInput, new EmailConfirmListener(this),
					new EmailCancelListener(this));
		} else if (id == R.id.tv_user_address) {
			addressInput = newInput(tvUserAddress);
			showEditDialog(R.string.setting_address, addressInput, new AddressConfirmListener(this),
					new AddressCancelListener(this));
		} else if (id == R.id.tv_user_pos) {
			postInput = newInput(tvUserPos);
			showEditDialog(R.string.setting_post, postInput, new PostConfirmListener(this),
					new PostCancelListener(this));
		} else if (id == R.id.tv_user_sign) {
			signInput = new EditText(this);
			draftText = getResources().getString(R.string.edit_sign_lable).equals(tvSign.getText().toString()) ? ""
					: tvSign.getText().toString();
			signInput.setText(draftText);
			showEditDialog(R.string.setting_sign, signInput, new SignConfirmListener(this),
					new SignCancelListener(this));
		}
	}

	/**
	 * A box holding the row's present value, which is also kept as draftText.
	 */
	private EditText newInput(TextView row) {
		EditText input = new EditText(this);
		draftText = row.getText().toString();
		input.setText(draftText);
		input.setSingleLine(true);
		return input;
	}

	private void showEditDialog(int title, EditText input, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(this).setTitle(title).setView(input)
				.setPositiveButton(R.string.ok, ok).setNegativeButton(R.string.cancel, cancel).show();
	}

	void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void toastMsg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showAvatar(Bitmap bitmap) {
		runOnUiThread(new AvatarSetRunnable(this, bitmap));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if ((requestCode == REQUEST_GALLERY || requestCode == REQUEST_DOCUMENT) && data != null
				&& data.getData() != null) {
			path = getFilePath(this, data.getData());
		} else if (requestCode == REQUEST_CAMERA) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mypicture.jpg";
		}
		if (path != null) {
			Bitmap bitmap = ImageUtils.decodeSmallBitmap(path);
			if (bitmap != null) {
				controller.uploadAvatar(bitmap);
			}
		}
	}

	/**
	 * The file behind a picked picture: a file URI's path, a media document's row, or the DATA
	 * column of any other content URI.
	 */
	public static String getFilePath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] selectionArgs = null;
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			String[] parts = DocumentsContract.getDocumentId(uri).split(":");
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			selectionArgs = new String[] { parts[parts.length - 1] };
		} else if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.downloads.documents".equals(uri.getAuthority())) {
			String docId = DocumentsContract.getDocumentId(uri);
			if (docId.startsWith("raw:")) {
				return docId.substring(4);
			}
			if (TextUtils.isDigitsOnly(docId)) {
				uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
						Long.parseLong(docId));
			}
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.release();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
