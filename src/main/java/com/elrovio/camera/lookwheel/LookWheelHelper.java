package com.elrovio.camera.lookwheel;

/**
 * The camera's look wheel state: whether the wheel is on, its mode (style mode when the camera
 * was opened on a style), the selected style (kept by {@link LookWheelStorage}) and the camera
 * mode to open on ({@link LookWheelState}: the style mode 4 once the user has chosen the wheel).
 */
public class LookWheelHelper {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_STYLE = 1;

    /** The camera's style (look wheel) mode. */
    private static final int CAMERA_MODE_STYLE = 4;
    private static final int CAMERA_MODE_NORMAL = 0;

    private static boolean enabled = true;
    private static boolean initialized;
    private static int mode = MODE_DEFAULT;
    private static String selectedItem = LookWheelStorage.getDefaultSelected();

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getMode() {
        return mode;
    }

    /** Loads the stored wheel state. */
    public static void initData() {
        LookWheelState.update();
    }

    /** Marks the wheel ready once its data is loaded. */
    public static void initPanel() {
        initialized = true;
    }

    /** Selects the style with this id and keeps it for the next start. */
    public static void selectItem(String styleId) {
        selectedItem = styleId;
        LookWheelStorage.saveSelected(styleId);
    }

    public static String getSelectedItem() {
        return selectedItem;
    }

    public static String getDefaultItem() {
        return LookWheelStorage.getDefaultSelected();
    }

    /** The camera mode to open on: the style mode once the wheel was chosen, else the normal one. */
    public static int getCameraMode() {
        return LookWheelState.getState() == LookWheelState.STATE_SELECTED ? CAMERA_MODE_STYLE : CAMERA_MODE_NORMAL;
    }

    /** Records a camera mode switch made while the wheel is on. */
    static void onCameraModeChanged(int cameraMode) {
        LookWheelState.setState(cameraMode == CAMERA_MODE_STYLE
                ? LookWheelState.STATE_SELECTED : LookWheelState.STATE_DEFAULT);
    }
}
