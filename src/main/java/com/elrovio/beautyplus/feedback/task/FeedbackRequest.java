package com.elrovio.beautyplus.feedback.task;

import android.content.Context;
import android.text.TextUtils;

import com.elrovio.beautyplus.base.usecase.TaskListenerHolder;
import com.renvozo.template.api.ApiParams;
import com.renvozo.template.api.ApiRequest;

import java.io.File;

import app.account.AccountManager;
import core.framework.app.AppContextHolder;

/**
 * Reports an ad to the feedback server, with its snapshot when there is one; answers once the
 * report is on its way.
 */
public class FeedbackRequest extends TaskListenerHolder<FeedbackRequest.FeedbackParams, FeedbackRequest.FeedbackResult> {

    public static class FeedbackParams implements TaskListenerHolder.UseCaseRequest {

        private final String snapshotPath;

        public FeedbackParams(String snapshotPath) {
            this.snapshotPath = snapshotPath;
        }
    }

    public static class FeedbackResult implements TaskListenerHolder.UseCaseResponse {
    }

    @Override
    protected void onExecute(FeedbackParams request) {
        Context context = AppContextHolder.getContext();
        ApiParams params = new ApiParams();
        params.initCommonParams();
        params.setContent("ad report");
        ApiRequest api = new ApiRequest(AccountManager.getToken());
        String path = request == null ? null : request.snapshotPath;
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            api.postFeedbackPhoto(context, params, new File(path), null);
        } else {
            api.postFeedback(context, params, null);
        }
        notifySuccess(new FeedbackResult());
    }
}
