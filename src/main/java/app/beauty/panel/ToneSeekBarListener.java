package app.beauty.panel;

public class ToneSeekBarListener {
}
