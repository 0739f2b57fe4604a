package com.renvozo.beautyplusme.beautify.utils;

public class ShaderUtils {
}
