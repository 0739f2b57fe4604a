package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

public class RealtimeFilterImageView {
}
