package app.beauty.panel;

public class ShapeTaskRunnable {
}
