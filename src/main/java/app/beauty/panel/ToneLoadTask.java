package app.beauty.panel;

public class ToneLoadTask {
}
