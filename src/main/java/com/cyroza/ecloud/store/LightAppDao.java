package com.cyroza.ecloud.store; public class LightAppDao { public static LightAppDao getInstance(){return null;} }
