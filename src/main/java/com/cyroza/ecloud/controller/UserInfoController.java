package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.UserInfoActivity;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.ContactViewCallback;
import com.cyroza.ecloud.service.aidl.EditUserCallback;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.AlbumUploader;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.HexChecksum;

import java.io.File;
import java.util.HashMap;

/**
 * The own-profile screen's controller. Each field goes to the server as a profile edit
 * (ICommunicationService.setNickname(field, value)); when the server accepts it the new value is
 * stored in the user's row. The avatar is uploaded over HTTP and then announced as field 15.
 * On connecting it asks the server for the user's details, as the contact card does; the service
 * stores them and the screen shows them again.
 */
public class UserInfoController {

	/** Profile edit field codes, in the order of the user detail fields. */
	public static final int FIELD_SEX = 0;
	public static final int FIELD_ADDRESS = 2;
	public static final int FIELD_POST = 3;
	public static final int FIELD_TEL = 4;
	public static final int FIELD_PHONE = 5;
	public static final int FIELD_EMAIL = 6;
	public static final int FIELD_SIGN = 8;
	public static final int FIELD_ALBUM = 15;
	public static final int FIELD_HOME_TEL = 16;
	public static final int FIELD_EMERGENCY_TEL = 17;

	private UserInfoActivity activity;
	private int userId;
	private ICommunicationService service;
	private boolean bound;
	private final Handler handler = new Handler();
	/**
	 * Values sent and not answered yet, by field.
	 */
	private final HashMap<Integer, String> pending = new HashMap<Integer, String>();
	private Bitmap pendingAvatar;

	private final EditUserCallback.Stub editCallback = new EditUserCallback.Stub() {
		@Override
		public void onEditUser(final int result, final int property, final String info) throws RemoteException {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onEdited(result, property, info);
				}
			});
		}
	};

	private final ContactViewCallback.Stub detailCallback = new ContactViewCallback.Stub() {
		@Override
		public void onContactViewed(int contactId) throws RemoteException {
			handler.post(new Runnable() {
				@Override
				public void run() {
					activity.showUser();
				}
			});
		}
	};

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ICommunicationService.Stub.asInterface(binder);
			try {
				service.addGroupListener(editCallback);
				service.addChatListener(detailCallback);
				service.notifyStateChanged(userId, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public UserInfoController(UserInfoActivity activity) {
		this.activity = activity;
		this.userId = ECloudApp.getInstance().getDataManager().getUserId();
		bound = activity.bindService(new Intent(activity, CommunicationService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void release() {
		if (service != null) {
			try {
				service.removeGroupListener(editCallback);
				service.removeChatListener(detailCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (bound) {
			activity.unbindService(serviceConnection);
			bound = false;
		}
	}

	public void updateTel(String value) {
		send(FIELD_TEL, value);
	}

	public void updateEmergencyTel(String value) {
		send(FIELD_EMERGENCY_TEL, value);
	}

	public void updatePhone(String value) {
		send(FIELD_PHONE, value);
	}

	public void updateHomeTel(String value) {
		send(FIELD_HOME_TEL, value);
	}

	public void updateEmail(String value) {
		send(FIELD_EMAIL, value);
	}

	public void updateAddress(String value) {
		send(FIELD_ADDRESS, value);
	}

	public void updatePost(String value) {
		send(FIELD_POST, value);
	}

	public void updateSign(String value) {
		send(FIELD_SIGN, value);
	}

	/**
	 * 0 female, 1 male, the order of the sex options.
	 */
	public void updateSex(int sex) {
		send(FIELD_SEX, String.valueOf(sex));
	}

	private void send(int field, String value) {
		if (service == null) {
			showEditFailed();
			return;
		}
		pending.put(field, value);
		try {
			service.setNickname(field, value);
		} catch (RemoteException e) {
			e.printStackTrace();
			pending.remove(field);
			showEditFailed();
		}
	}

	private void showEditFailed() {
		Toast.makeText(activity, activity.getResources().getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
		activity.showUser();
	}

	/**
	 * Stores the accepted value; a refused one is taken back on the screen.
	 */
	private void onEdited(int result, int property, String info) {
		if (property == FIELD_ALBUM) {
			onAvatarSaved(result, info);
			return;
		}
		String value = pending.remove(property);
		if (value == null) {
			return;
		}
		if (result != 0) {
			Toast.makeText(activity, activity.getResources().getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
			activity.showUser();
			return;
		}
		OrganizationDao store = OrganizationDao.getInstance();
		DeviceProfile user = store.getUser(userId);
		switch (property) {
		case FIELD_SEX:
			user.setSex(Integer.parseInt(value));
			break;
		case FIELD_ADDRESS:
			user.setAddress(value);
			break;
		case FIELD_POST:
			user.setPosition(value);
			break;
		case FIELD_TEL:
			user.setTel(value);
			break;
		case FIELD_PHONE:
			user.setPhone(value);
			break;
		case FIELD_EMAIL:
			user.setEmail(value);
			break;
		case FIELD_SIGN:
			user.setSign(value);
			break;
		case FIELD_HOME_TEL:
			user.setHouseTel(value);
			break;
		case FIELD_EMERGENCY_TEL:
			user.setEmergencyTel(value);
			break;
		default:
			return;
		}
		store.saveUser(user);
		activity.setResult(UserInfoActivity.RESULT_OK);
	}

	/**
	 * Saves the picture as the user's temporary album file and uploads it; the server is then told
	 * the new avatar time.
	 */
	public void uploadAvatar(Bitmap bitmap) {
		pendingAvatar = bitmap;
		String path = CtxStorageUtils.albumPath + CtxStorageUtils.saveTempBitmap(String.valueOf(userId), bitmap);
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String token = HexChecksum.hexChecksum(userId + time);
		new AlbumUploader(new AlbumUploader.UploadListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int percent) {
			}

			@Override
			public void onSuccess(String respStr) {
				try {
					service.setNickname(FIELD_ALBUM, String.valueOf(System.currentTimeMillis() / 1000));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						activity.toastMsg(activity.getResources().getString(R.string.update_fail));
					}
				});
			}
		}, activity).upload(String.valueOf(userId), time, token, path);
	}

	/**
	 * The uploaded picture becomes the user's album file and is shown.
	 */
	private void onAvatarSaved(int result, String info) {
		if (result != 0 || pendingAvatar == null) {
			return;
		}
		OrganizationDao.getInstance().saveLocalAlbumTime(userId, Integer.parseInt(info));
		File temp = new File(CtxStorageUtils.albumPath + "temp" + userId);
		if (temp.exists()) {
			temp.renameTo(new File(CtxStorageUtils.albumPath + userId));
		}
		CtxStorageUtils.deleteAlbumFile("small" + userId);
		activity.showAvatar(pendingAvatar);
		pendingAvatar = null;
		activity.setResult(UserInfoActivity.RESULT_OK);
	}
}
