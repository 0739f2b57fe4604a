package app.beauty.panel;

public class DarkCircleStrengthTask {
}
