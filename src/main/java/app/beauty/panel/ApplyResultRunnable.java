package app.beauty.panel;

public class ApplyResultRunnable {
}
