package app.beauty.panel;

public class ResetTask {
}
