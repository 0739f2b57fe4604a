package com.elrovio.beautyplus.base.usecase;

import com.elrovio.util.ThreadUtils;

/**
 * Runs tasks on background threads and delivers their results on the main
 * thread.
 */
public class UseCaseHandler {

    private static final UseCaseHandler INSTANCE = new UseCaseHandler();

    public static UseCaseHandler getInstance() {
        return INSTANCE;
    }

    public <Q extends TaskListenerHolder.UseCaseRequest, P extends TaskListenerHolder.UseCaseResponse> void execute(
            TaskListenerHolder<Q, P> task, Q request, TaskListenerHolder.ResultCallback<P> callback) {
        task.setCallback(callback);
        ThreadUtils.runInBackground(() -> task.onExecute(request));
    }

    void postResult(Runnable result) {
        ThreadUtils.postOnMain(result);
    }
}
