package app.account.request;

import app.account.callback.ExceptionCallback;
import app.account.callback.TopicListCallback;
import app.account.callback.TopicPageCallback;
import app.flipped.data.FlippedDataHelper;

import java.io.File;

public class DefaultRequestHandler implements DataRequestHandler {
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
  public void fetchTopic(final String topicUrl, final TopicListCallback callback) {
    // topicUrl is the id of the last topic shown; the next page follows it.
    TopicPageRequest.send(topicUrl, null, callback);
  }
}
