package app.beauty.panel;

public class ApplyFilterTask2 {
}
