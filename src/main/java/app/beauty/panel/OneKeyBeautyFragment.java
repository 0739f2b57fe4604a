package app.beauty.panel;

public class OneKeyBeautyFragment {
}
