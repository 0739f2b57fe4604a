package com.elrovio.camera.beauty;

import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;

/**
 * Runs the confirm screen's saves in the background, one after another.
 */
public class SaveScheduler {

    private static final SaveScheduler INSTANCE = new SaveScheduler();

    public static SaveScheduler getInstance() {
        return INSTANCE;
    }

    public void submit(SaveCondition condition, int retries) {
        TaskExecutor.execute(new NamedTask("SaveScheduler") {
            @Override
            public void runTask() {
                synchronized (SaveScheduler.this) {
                    // A failed save is tried again up to the given number of times.
                    for (int i = 0; i <= retries; i++) {
                        if (condition.save()) {
                            return;
                        }
                    }
                }
            }
        });
    }

    public interface SaveCondition {
        boolean save();
    }
}
