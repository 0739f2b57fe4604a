package com.renvozo.template.feedback.util;

import android.content.Context;

import com.renvozo.template.api.APIException;
import com.renvozo.template.api.ApiCallback;
import com.renvozo.template.api.ApiParams;
import com.renvozo.template.api.ApiRequest;
import com.renvozo.template.bean.Chat;
import com.renvozo.template.bean.ErrorBean;
import com.renvozo.template.bean.SendResponse;
import com.renvozo.template.oauth.AccountHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Uploads a picture as a feedback message. The chat is posted on the EventBus with upload state 1
 * when sending starts, and again with state 2 when done: with the server's id and time on success,
 * or marked failed.
 */
public class FeedbackPhotoSender {

    public static void send(Context context, String imagePath, String contact, final Chat chat) {
        chat.setUploadState(1);
        EventBus.getDefault().post(chat);
        ApiParams params = new ApiParams();
        params.initCommonParams();
        params.setContact(contact);
        new ApiRequest(AccountHelper.getAccessToken(context)).postFeedbackPhoto(context, params, new File(imagePath),
                new ApiCallback<SendResponse>((String) null, null) {
                    @Override
                    public void onComplete(int statusCode, SendResponse response) {
                        Chat done = new Chat();
                        done.setContent(chat.getContent());
                        done.setHasimg(1);
                        done.setRole(0);
                        done.setUploadState(2);
                        done.setChatFail(false);
                        if (response != null && response.getChat() != null) {
                            done.setId(response.getChat().getId());
                            done.setTime(response.getChat().getTime());
                        }
                        EventBus.getDefault().post(done);
                    }

                    @Override
                    public void onAPIError(ErrorBean error) {
                        failed(chat);
                    }

                    @Override
                    public void onException(APIException exception) {
                        failed(chat);
                    }
                });
    }

    private static void failed(Chat chat) {
        Chat failed = new Chat();
        failed.setContent(chat.getContent());
        failed.setHasimg(1);
        failed.setRole(0);
        failed.setUploadState(2);
        failed.setChatFail(true);
        EventBus.getDefault().post(failed);
    }
}
