/*
 * These are the operations behind DataRequestManager: load a topic page, fetch topics from a given
 * URL, and handle a file, each reporting through a callback.
 */
package app.account.request;

import app.account.callback.ExceptionCallback;
import app.account.callback.TopicListCallback;
import app.account.callback.TopicPageCallback;

import java.io.File;

public interface DataRequestHandler {
  void loadTopicPage(TopicPageCallback callback);
  void downloadFile(File file, ExceptionCallback callback);
  void fetchTopic(String url, TopicListCallback callback);
}
