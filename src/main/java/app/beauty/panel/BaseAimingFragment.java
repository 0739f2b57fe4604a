package app.beauty.panel;

public class BaseAimingFragment {
}
