package app.beauty.panel;

public class FlippedPageHolder {
}
