package app.beauty.panel;

public class HideSideViewClickListener {
}
