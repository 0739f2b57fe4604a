package app.beauty.panel;

public class AcneStrengthTask {
}
