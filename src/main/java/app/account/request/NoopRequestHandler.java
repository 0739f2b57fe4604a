package app.account.request;

import app.account.callback.ExceptionCallback;
import app.account.callback.TopicListCallback;
import app.account.callback.TopicPageCallback;
import app.flipped.data.FlippedDataHelper;

import java.io.File;

public class NoopRequestHandler implements DataRequestHandler {
  @Override
  public void loadTopicPage(TopicPageCallback callback) {
    TopicPageRequest.send("", callback, null);
  }

  @Override
  public void downloadFile(File file, ExceptionCallback callback) {
    // the picture is shared as the signed-in account's photo, where no place is known
    FlippedDataHelper.getInstance().uploadAccountPhoto("", "", file, new UploadResultCallback(callback));
  }

  @Override
  public void fetchTopic(String url, TopicListCallback callback) {
    // the signed-in user's feed pages the same way, after the last topic shown
    TopicPageRequest.send(url, null, callback);
  }
}
