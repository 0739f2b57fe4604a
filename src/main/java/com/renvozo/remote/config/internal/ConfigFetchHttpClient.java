/*
 * Fetches remote config over HTTP. createConnection opens a connection to an
 * endpoint/v1/projects/{project}/namespaces/{namespace}/fetch URL, and fetch then configures that
 * still-unconnected connection, posts a JSON body describing the app instance and device, and
 * parses the JSON reply. The ETag and A/B-test headers of the reply are handed on with the result,
 * and a previous ETag is sent back as If-None-Match. A reply whose state is NO_CHANGE yields a
 * no-change result with no parsed configs.
 */
package com.renvozo.remote.config.internal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.renvozo.remote.common.util.AppInfo;
import com.renvozo.remote.config.RemoteConfigClientException;
import com.renvozo.remote.config.RemoteConfigException;
import com.renvozo.remote.config.RemoteConfigServerException;
import com.renvozo.remote.config.internal.language.LanguageCodes;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import remote.core.app.RemoteOptions;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ConfigFetchHttpClient {

  private static final String ANDROID_PACKAGE_HEADER = "X-Android-Package";
  private static final String ANDROID_CERT_HEADER = "X-Android-Cert";

  private static final String AB_TESTING_HEADER = "X-Meitu-Ab-Testing";

  private static final String IF_NONE_MATCH_HEADER = "If-None-Match";
  private static final String ETAG_HEADER = "ETag";

  private final Context context;

  private final String appId;
  private final String endpoint;
  private final String projectId;
  private final String namespace;
  /**
   * Both timeouts are held in seconds and converted to milliseconds on each fetch, so 60 becomes
   * 60000.
   */
  private final long connectTimeoutSeconds;
  private final long readTimeoutSeconds;

  public ConfigFetchHttpClient(
      Context context,
      RemoteOptions options,
      String namespace,
      long connectTimeoutSeconds,
      long readTimeoutSeconds) {
    this.context = context;
    this.appId = options.getAppId();
    this.endpoint = options.getEndpoint();
    this.projectId = options.getProjectId();
    this.namespace = namespace;
    this.connectTimeoutSeconds = connectTimeoutSeconds;
    this.readTimeoutSeconds = readTimeoutSeconds;
  }

  /**
   * Both keys are optional. getJSONObject and getJSONArray throw when a key is missing or of
   * another type, and that case becomes null and is skipped, so a body with neither key still
   * builds a container holding only the fetch time. A JSONException raised later while building is
   * rethrown as a client exception.
   */
  private static ConfigContainer parseFetchResponse(
      JSONObject response, Date fetchedTime) throws RemoteConfigClientException {
    try {
      ConfigContainer.Builder configContainerBuilder =
          ConfigContainer.newBuilder().setFetchTime(fetchedTime);

      JSONObject entries;
      JSONArray experiments;

      try {
        entries = response.getJSONObject("entries");
      } catch (JSONException e) {
        entries = null;
      }

      if (entries != null) {
        configContainerBuilder.addEntries(entries);
      }

      try {
        experiments =
            response.getJSONArray("experimentDescriptions");
      } catch (JSONException e) {
        experiments = null;
      }

      if (experiments != null) {
        configContainerBuilder.addExperiments(experiments);
      }

      return configContainerBuilder.build();

    } catch (JSONException e) {
      throw new RemoteConfigClientException(
          "Fetch failed: fetch response could not be parsed.", e);
    }
  }

  @VisibleForTesting
  public long getConnectTimeoutSeconds() {
    return connectTimeoutSeconds;
  }

  @VisibleForTesting
  public long getReadTimeoutSeconds() {
    return readTimeoutSeconds;
  }

  /**
   * Runs one request and disconnects the connection whether or not it succeeds. A reply other than
   * 200, including 304 for a matching If-None-Match, raises RemoteConfigServerException, while IO
   * and JSON failures become RemoteConfigClientException.
   */
  @Keep
  FetchResult.FetchResponse fetch(
      HttpURLConnection urlConnection,
      String instanceId,
      Map<String, String> analyticsUserProperties,
      String abTestId,
      String lastFetchETag,
      Map<String, String> customHeaders,
      Date currentTime)
      throws RemoteConfigClientException, RemoteConfigServerException {

    // Runs first because HttpURLConnection rejects request properties and streaming mode once
    // connected, and getOutputStream in writeRequestBody connects implicitly.
    applyRequestSettings(urlConnection, lastFetchETag, customHeaders, abTestId);

    String returnedABTestId;
    String fetchedETag;
    JSONObject fetchedResponseBody;

    try {
      JSONObject fetchRequestBody =
          buildRequestBody(instanceId, analyticsUserProperties);
      // Encoded as UTF-8, so the byte count rather than the char count sets the fixed
      // Content-Length.
      byte[] requestBytes = fetchRequestBody.toString().getBytes("utf-8");

      writeRequestBody(urlConnection, requestBytes);

      // Connecting triggers the request.
      urlConnection.connect();
      int httpResponseCode = urlConnection.getResponseCode();

      // Only 200 counts as success, and the status code and message are carried in the server
      // exception.
      if (httpResponseCode != HttpURLConnection.HTTP_OK) {
        throw new RemoteConfigServerException(
            httpResponseCode, urlConnection.getResponseMessage());
      }

      // Fetch was successful:
      returnedABTestId = urlConnection.getHeaderField(AB_TESTING_HEADER);
      fetchedETag = urlConnection.getHeaderField(ETAG_HEADER);

      fetchedResponseBody = readResponseBody(urlConnection);

    } catch (IOException | JSONException e) {
      throw new RemoteConfigClientException(
          "The client had an error while calling the backend!", e);
    } finally {
      // Runs on success and failure alike. Closing the input stream after disconnect may itself
      // throw, and that is swallowed so it cannot replace the result or the original exception.
      urlConnection.disconnect();
      try {
        urlConnection.getInputStream().close();
      } catch (IOException e) {
        // ignored
      }
    }

    // A body with state "NO_CHANGE" means there are no new configs.
    if (!hasConfigChanged(fetchedResponseBody)) {
      // Parsing is skipped and only the fetch time is returned.
      return FetchResult.FetchResponse.forNoChange(currentTime);
    }

    ConfigContainer fetchedConfigs = parseFetchResponse(fetchedResponseBody, currentTime);

    // The ETag and A/B id are null when the server omits those headers.
    return FetchResult.FetchResponse.forUpdatedConfigs(fetchedConfigs, returnedABTestId, fetchedETag);
  }

  /**
   * With endpoint E, project p1 and namespace ns, the URL is E/v1/projects/p1/namespaces/ns/fetch.
   * A malformed URL or a failed open becomes RemoteConfigException carrying only the message.
   */
  HttpURLConnection createConnection() throws RemoteConfigException {

    try {
      URL url = new URL(buildFetchUrl(projectId, this.namespace));
      return (HttpURLConnection) url.openConnection();
    } catch (IOException e) {
      throw new RemoteConfigException(e.getMessage());
    }
  }

  private void applyRequestSettings(
      HttpURLConnection urlConnection,
      String lastFetchETag,
      Map<String, String> customHeaders,
      String abTestId) {

    // Output must be enabled because a body is always posted.
    urlConnection.setDoOutput(true);
    urlConnection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(connectTimeoutSeconds));
    urlConnection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(readTimeoutSeconds));

    // Sends the previous ETag so the server can recognise an unchanged config.
    urlConnection.setRequestProperty(IF_NONE_MATCH_HEADER, lastFetchETag);
    setCommonRequestHeaders(urlConnection);
    // Custom headers are set after the common ones, so a custom header with the same name replaces
    // the common value.
    setCustomRequestHeaders(urlConnection, customHeaders);

    // The A/B header is sent only when an id is known.
    if (abTestId != null) {
      urlConnection.setRequestProperty(AB_TESTING_HEADER, abTestId);
    }
  }

  private String buildFetchUrl(String projectId, String namespace) {
    return String.format("%s/v1/projects/%s/namespaces/%s/fetch", endpoint, projectId, namespace);
  }

  private void setCommonRequestHeaders(HttpURLConnection urlConnection) {
    urlConnection.setRequestProperty(ANDROID_PACKAGE_HEADER, AppInfo.getPackageName(context));
    urlConnection.setRequestProperty(ANDROID_CERT_HEADER, AppInfo.getSignature(context));
    urlConnection.setRequestProperty(
        "Content-Type", "application/json");
    urlConnection.setRequestProperty(
        "Accept", "application/json");
  }

  private void setCustomRequestHeaders(
      HttpURLConnection urlConnection, Map<String, String> customHeaders) {
    // customHeaders must not be null, and an empty map adds nothing.
    for (Map.Entry<String, String> header : customHeaders.entrySet()) {
      urlConnection.setRequestProperty(header.getKey(), header.getValue());
    }
  }

  private JSONObject buildRequestBody(String appInstanceId, Map<String, String> analyticsUserProperties)
      throws RemoteConfigClientException {
    Map<String, Object> jsonMap = new HashMap<>();

    // Checked before any device data is read, so a missing instance id fails at once.
    if (appInstanceId == null) {
      throw new RemoteConfigClientException("Fetch failed: instance id is null.");
    }

    jsonMap.put("appInstanceId", appInstanceId);
    jsonMap.put("appId", appId);

    Resources systemResources = context.getResources();
    // Country and language come from the current locale of the resources.
    Locale locale = systemResources.getConfiguration().locale;
    jsonMap.put("countryCode", locale.getCountry());
    jsonMap.put(
        "languageCode",
        LanguageCodes.from(locale).getLanguageCode());

    // os version e.g. 21
    String osVersion = Integer.toString(Build.VERSION.SDK_INT);
    jsonMap.put("platformVersion", osVersion);
    jsonMap.put(
        "timeZone", TimeZone.getDefault().getID());

    // application version
    jsonMap.put("appVersion", AppInfo.getAppVersion(context));
    // package name
    jsonMap.put("packageName", AppInfo.getPackageName(context));

    jsonMap.put("sdkVersion", "1.0");

    // model code
    jsonMap.put("modelCode", AppInfo.getModelCode());

    jsonMap.put(
        "analyticsUserProperties",
        new JSONObject(analyticsUserProperties));

    return new JSONObject(jsonMap);
  }

  /**
   * Writes {@code requestBody} to {@code urlConnection}.
   *
   * @param urlConnection request destination
   * @param requestBody request body
   * @throws IOException
   */
  private void writeRequestBody(HttpURLConnection urlConnection, byte[] requestBody)
      throws IOException {
    // Must precede getOutputStream. It fixes Content-Length to the byte count, for example 120 for
    // a 120-byte body, and writing a different number of bytes fails.
    urlConnection.setFixedLengthStreamingMode(requestBody.length);
    OutputStream requestStream = new BufferedOutputStream(urlConnection.getOutputStream());
    requestStream.write(requestBody);
    requestStream.flush();
    requestStream.close();
  }

  private JSONObject readResponseBody(URLConnection urlConnection)
      throws IOException, JSONException {
    BufferedReader reader =
        new BufferedReader(
            new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
    StringBuilder strBuilder = new StringBuilder();

    // Reads UTF-16 units one at a time until end of stream. An empty body makes the JSONObject
    // constructor throw, which fetch reports as a client error.
    int codePoint = reader.read();
    while (codePoint != -1) {
      strBuilder.append((char) codePoint);
      codePoint = reader.read();
    }

    return new JSONObject(strBuilder.toString());
  }

  private boolean hasConfigChanged(JSONObject response) {
    boolean changed;
    try {
      // Any state other than the string NO_CHANGE, or a missing state, counts as changed.
      changed =
          !response
              .get("state")
              .equals("NO_CHANGE");
    } catch (JSONException ex) {
      // If the response body does not indicate "NO_CHANGE" in the "state" field, then
      // there was a config change.
      changed = true;
    }
    return changed;
  }
}
