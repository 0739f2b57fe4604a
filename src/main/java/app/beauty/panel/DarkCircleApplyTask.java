package app.beauty.panel;

public class DarkCircleApplyTask {
}
