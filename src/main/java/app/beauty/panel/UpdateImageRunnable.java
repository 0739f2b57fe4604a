package app.beauty.panel;

class UpdateImageRunnable implements Runnable {
    final EyesEnlargeFragment fragment;

    final boolean useFirst;

    UpdateImageRunnable(EyesEnlargeFragment fragment, boolean useFirst) {
        this.fragment = fragment;
        this.useFirst = useFirst;
    }

    @Override
    public void run() {
        if (fragment.nativeController != null) {
            // Both images must exist before either is shown. useFirst picks which one.
            if (fragment.nativeController.getFirstImage() != null
                    && fragment.nativeController.getSecondImage() != null) {
                fragment.aimingView.setImageBitmap((useFirst ? fragment.nativeController.getFirstImage()
                        : fragment.nativeController.getSecondImage()).getImage());
            }
            fragment.startTask(fragment.nativeController.getStatus());
        }
        // One-shot flag, cleared before showHelp so the help shows once per setting.
        if (fragment.showHelpTip) {
            fragment.showHelpTip = false;
            fragment.showHelp();
        }
    }
}
