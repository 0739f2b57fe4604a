package app.beauty.panel;

public class HideAnimationListener {
}
