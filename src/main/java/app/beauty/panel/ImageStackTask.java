package app.beauty.panel;

public class ImageStackTask {
}
