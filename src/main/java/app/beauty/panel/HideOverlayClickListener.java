package app.beauty.panel;

public class HideOverlayClickListener {
}
