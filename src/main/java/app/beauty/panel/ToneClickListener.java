package app.beauty.panel;

public class ToneClickListener {
}
