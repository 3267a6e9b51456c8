package com.cyroza.ecloud.model;

public class AccountDetail {
}
