package app.beauty.panel;

public class DarkCircleBitmapTask {
}
