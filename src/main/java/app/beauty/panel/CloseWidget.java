package app.beauty.panel;

public class CloseWidget {
}
