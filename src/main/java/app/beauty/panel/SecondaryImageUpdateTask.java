package app.beauty.panel;

public class SecondaryImageUpdateTask {
}
