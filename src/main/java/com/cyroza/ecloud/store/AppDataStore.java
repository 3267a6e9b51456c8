package com.cyroza.ecloud.store; public class AppDataStore { public static AppDataStore getInstance(){return null;} }
