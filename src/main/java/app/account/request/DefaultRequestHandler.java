package app.account.request;

import app.account.callback.ExceptionCallback;
import app.account.callback.TopicListCallback;
import app.account.callback.TopicPageCallback;

import java.io.File;

public class DefaultRequestHandler implements DataRequestHandler {
  @Override
  public void loadTopicPage(TopicPageCallback callback) {

  }

  @Override
  public void downloadFile(File file, ExceptionCallback callback) {
  }

  @Override
  public void fetchTopic(final String topicUrl, final TopicListCallback callback) {
  }
}
