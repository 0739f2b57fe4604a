package com.elrovio.beautyplus.homepage.usecase;

import com.elrovio.beautyplus.base.usecase.TaskListenerHolder;
import com.elrovio.push.bean.UpdateBean;
import com.google.gson.annotations.SerializedName;

/**
 * What the home data request answers.
 */
public class HomeDataTypes {

    /** The home data: the in-app push message to show, if any. */
    public static class HomeDataResult implements TaskListenerHolder.UseCaseResponse {

        @SerializedName("push_message")
        private UpdateBean pushMessage;

        public UpdateBean getPushMessage() {
            return pushMessage;
        }
    }
}
