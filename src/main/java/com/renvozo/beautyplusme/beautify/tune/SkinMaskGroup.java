package com.renvozo.beautyplusme.beautify.tune;

public class SkinMaskGroup {
}
