package app.beauty.panel;

public class ImageStackSetupTask {
}
