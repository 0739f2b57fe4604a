package com.renvozo.beautyplusme.beautify.taller;

public class ThumbSeekBar {
}
