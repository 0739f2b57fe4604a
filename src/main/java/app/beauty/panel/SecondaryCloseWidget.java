package app.beauty.panel;

public class SecondaryCloseWidget {
}
