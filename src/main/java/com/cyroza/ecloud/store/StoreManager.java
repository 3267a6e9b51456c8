package com.cyroza.ecloud.store; public class StoreManager { public static StoreManager getInstance(){return null;} }
