/*
 * Process-wide singleton that forwards each topic and file request to one replaceable
 * DataRequestHandler, starting with DefaultRequestHandler. setHandler swaps the handler for every
 * later call; calls already passed on are unaffected.
 */
package app.account.request;

import app.account.callback.ExceptionCallback;
import app.account.callback.TopicListCallback;
import app.account.callback.TopicPageCallback;

import java.io.File;

public class DataRequestManager {
  /**
   * Volatile for the double-checked locking in getInstance.
   */
  private static volatile DataRequestManager instance;

  public static DataRequestManager getInstance() {
    if (instance == null) {
      synchronized (DataRequestManager.class) {
        if (instance == null) {
          instance = new DataRequestManager();
        }
      }
    }
    return instance;
  }

  DataRequestHandler handler = new DefaultRequestHandler();

  public void loadTopicPage(TopicPageCallback callback) {
    this.handler.loadTopicPage(callback);
  }

  public void setHandler(DataRequestHandler handler) {
    this.handler = handler;
  }

  public void downloadFile(File file, ExceptionCallback callback) {
    this.handler.downloadFile(file, callback);
  }

  public void fetchTopic(String url, TopicListCallback callback) {
    this.handler.fetchTopic(url, callback);
  }
}
