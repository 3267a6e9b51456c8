package com.cyroza.ecloud.model;

public class Selection2 {
}
