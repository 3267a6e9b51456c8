package com.cyroza.ecloud.model;

public class RangeModel {
}
