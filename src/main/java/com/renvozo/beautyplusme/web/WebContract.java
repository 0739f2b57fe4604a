package com.renvozo.beautyplusme.web;

import android.net.Uri;

import app.common.core.BasePresenter;
import app.common.core.BaseView;

public class WebContract {

    public interface Presenter extends BasePresenter {

        void start();
    }

    public interface WebActivityView extends BaseView {
        /**
         * 返回数据
         *
         * @param requestCode
         * @param uri
         * @param entity
         */
        void returnResult(int requestCode,Uri uri, WebEntity entity);

        /**
         * 打开外部链接
         *
         * @param uri
         */
        void openExternal(Uri uri);

        /**
         * 加载网页
         *
         * @param url
         */
        void loadUrl(String url);

        /**
         * 打开第三方应用
         *
         * @param packageName
         * @param uri
         * @param url         如果第三方应用不存在，则尝试打开网页链接
         */
        void openPackage(String packageName, Uri uri, String url);

        /**
         * 处理分享的回调
         *
         * @param imagePath
         * @param copyWriting
         */
        void onShareResult(String imagePath, String copyWriting);

        /**
         * 处理分享的回调
         */
        void onCancel();

        /**
         * 打开intent的uri
         * @param uri
         */
        void openIntentUri(Uri uri);

        /**
         * 显示分享pop
         */
        void showPopup();

        void loadUri(Uri uri);
    }
}
