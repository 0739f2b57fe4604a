package app.beauty.panel;

public class TeethWhitenFragment {
}
