package app.beauty.panel;

public class ResetProcessorTask {
}
