package com.elrovio.beautyplus.base.usecase;

/**
 * A task run by {@link UseCaseHandler}: onExecute does the work (off the main thread) and hands
 * its answer or failure to the result callback, which hears it on the main thread.
 */
public abstract class TaskListenerHolder<Q extends TaskListenerHolder.UseCaseRequest, P extends TaskListenerHolder.UseCaseResponse> {

    /** What a task is asked with. */
    public interface UseCaseRequest {
    }

    /** What a task answers. */
    public interface UseCaseResponse {
    }

    public interface ResultCallback<P> {
        void onSuccess(P response);

        void onFailure(int errorCode);
    }

    private ResultCallback<P> callback;

    void setCallback(ResultCallback<P> callback) {
        this.callback = callback;
    }

    protected abstract void onExecute(Q request);

    protected void notifySuccess(P response) {
        ResultCallback<P> target = callback;
        if (target != null) {
            UseCaseHandler.getInstance().postResult(() -> target.onSuccess(response));
        }
    }

    protected void notifyFailure(int errorCode) {
        ResultCallback<P> target = callback;
        if (target != null) {
            UseCaseHandler.getInstance().postResult(() -> target.onFailure(errorCode));
        }
    }
}
