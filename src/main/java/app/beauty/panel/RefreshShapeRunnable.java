package app.beauty.panel;

/**
 * Runs on the UI thread after ShapeTask commits. The field named fragment holds that ShapeTask.
 */
class RefreshShapeRunnable implements Runnable {
    final ShapeTask fragment;

    RefreshShapeRunnable(ShapeTask task) {
        super();
        this.fragment = task;
    }

    @Override
    public void run() {
        this.fragment.fragment.superStartPreload();
        this.fragment.fragment.aimingView.reset();
    }
}
