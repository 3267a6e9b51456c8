package com.cyroza.ecloud.entity;

public class ImChat {
}
