package app.beauty.panel;

public class ApplyStateTask {
}
