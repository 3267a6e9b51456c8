package com.cyroza.ecloud.model;

public class ContactInfo2 {
}
