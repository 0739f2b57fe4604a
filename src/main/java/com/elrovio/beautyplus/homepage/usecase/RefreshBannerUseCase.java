package com.elrovio.beautyplus.homepage.usecase;

import com.elrovio.beautyplus.base.usecase.TaskListenerHolder;
import com.elrovio.home.HomeConstantsKt;

/**
 * Refreshes the home's banners: a cold start has just loaded them with the content; after a warm
 * return the home content is marked for loading again the next time the home page starts.
 */
public class RefreshBannerUseCase extends TaskListenerHolder<RefreshBannerUseCase.RefreshBannerParams, TaskListenerHolder.UseCaseResponse> {

    public static class RefreshBannerParams implements TaskListenerHolder.UseCaseRequest {

        private final boolean coldStart;

        public RefreshBannerParams(boolean coldStart) {
            this.coldStart = coldStart;
        }
    }

    @Override
    protected void onExecute(RefreshBannerParams request) {
        if (request != null && !request.coldStart) {
            HomeConstantsKt.setNeedRefreshContent(true);
        }
    }
}
