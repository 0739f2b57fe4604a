package com.renvozo.beautyplusme.beautify.activity;

public class BeautyMainActivity {
}
