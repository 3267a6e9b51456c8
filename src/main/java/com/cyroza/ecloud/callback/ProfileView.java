package com.cyroza.ecloud.callback;

import android.graphics.Bitmap;

/**
 * Contact profile screen.
 */
public interface ProfileView extends BaseView {

	public void setRegion(String region);

	public void setLevel(int level);

	public void setNicknameText(String nickname);

	public void setBio(String bio);

	public void setBirthday(String birthday);

	public void setPhone(String phone);

	public void setEmail(String email);

	public void setCity(String city);

	public void setCompany(String company);

	public void setAddressText(String address);

	public void setStatusText(String status);

	public void setAvatar(Bitmap bitmap);

	public void setGenderCode(int genderCode);

	public void setHideFlags(int count);

	public void setOnline(boolean value);

	public void setFollowed(boolean value);

	public void showProgress();

	public void hideProgress();
}
