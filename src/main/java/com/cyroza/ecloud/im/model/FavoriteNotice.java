package com.cyroza.ecloud.im.model;

public class FavoriteNotice {
}
