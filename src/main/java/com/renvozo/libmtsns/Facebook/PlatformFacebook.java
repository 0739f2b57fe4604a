/*
 * Adapts the Facebook Android SDK to the BasePlatform request model. dispatchRequest routes the
 * request types it knows to handlers. Each handler checks input and permissions, reports interim
 * and final SnsResult codes through notifyResult, and starts an SDK login, share, dialog or Graph
 * API call. Each asynchronous call is wrapped in a PendingCallback held in pendingCallbacks under
 * its request code, so a newer call with the same code cancels the older one, and cancelRequest or
 * logout can silence outstanding results. Login runs a publish-permission pass, then a
 * read-permission pass, and ends by saving the me profile into FacebookSession. SDK activity
 * results reach the registered callbacks only through onActivityResult and the shared
 * CallbackManager.
 */
package com.renvozo.libmtsns.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookGraphResponseException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.WebDialog;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.renvozo.libmtsns.Facebook.session.FacebookSession;
import com.renvozo.libmtsns.Facebook.model.CachedUserInfo;
import com.renvozo.libmtsns.Facebook.model.FacebookAccount;
import com.renvozo.libmtsns.common.model.SnsResult;
import com.renvozo.libmtsns.common.util.ToastUtil;
import com.renvozo.libmtsns.framwork.core.BasePlatform;
import com.renvozo.libmtsns.framwork.core.PhotoItem;
import com.renvozo.libmtsns.framwork.core.SnsRequestListener;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SnsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformFacebook extends BasePlatform {
    /**
     * 有共享图片权限
     */
    public static final String  PERMISSION_PUBLISH_ACTIONS      = "publish_actions";

    /**
     * 阅读user_location权限
     */
    public static final String  PERMISSION_USER_LOCATION        = "user_location";

    /**
     * 管理該應用程式代表用戶管理的任何 Page，包括存取管理者用來管理 Page 的存取權杖
     */
    public static final String  PERMISSION_MANAGE_PAGES         = "manage_pages";

    /**
     * 發佈至用戶管理的 Page，或以其他方式透過 Facebook Graph API 來代表 Page 採取行動
     */
    public static final String  PERMISSION_PUBLISH_PAGES        = "publish_pages";

    /**
     * Results of the typed requests are reported under these codes, and each code also keys at
     * most one outstanding PendingCallback in pendingCallbacks.
     */
    public static final int REQUEST_SHARE_PHOTOS               = 0x1771;     //图片分享
    public static final int REQUEST_USER_INFO                  = 0x1772;     //获取用户信息
    public static final int REQUEST_APP_INVITE                 = 0x1773;     //应用邀请
    public static final int REQUEST_SHARE_LINK                 = 0x1774;     //连接分享
    public static final int REQUEST_PUBLISH_FEED               = 0x1775;     //session.Feed
    public static final int REQUEST_ACCOUNTS                   = 0x1776;     //获取可管理的粉丝团(粉丝页)
    public static final int REQUEST_PUBLISH_PAGE               = 0x1777;     //发表到粉丝团
    public static final int REQUEST_REVOKE_PERMISSIONS         = 0x1778;     //撤销权限
    /**
     * Used by requestPublishActions; the main login flow reports under 65537 instead.
     */
    public static final int REQUEST_LOGIN                      = 0x1779;     //Facebook 授权获取信息

    //超时时间 60秒
    private static final long TIMEOUT_MS                = 60 * 1000;
    private static final String FEED_PATH               = "feed";
    public static final String MESSAGE_KEY              = "message";
    private static final String PICTURE_KEY             = "picture";
    private static final String PHOTOS_PATH             = "me/photos";

    /**
     * Outstanding asynchronous callbacks keyed by request code, with 65537 for login. It is
     * package-private so the PendingCallback subclasses in this package can remove their own entry
     * when an event arrives.
     */
    SparseArray<PendingCallback>  pendingCallbacks      = new SparseArray<PendingCallback>();

    /**
     * Created lazily by getCallbackManager. onActivityResult forwards only once it exists, which
     * is after a login, permission request or invite dialog has been started here.
     */
    private CallbackManager callbackManager;
    /**
     * Bound to the main looper so permission-state callbacks are delivered on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The application id from the config is set before sdkInitialize so the SDK starts with it.
     * The dialog theme is then set globally for SDK web dialogs.
     */
    public PlatformFacebook(Activity activity) {
        super(activity);
        final String appKey = ((PlatformFacebookConfig)getConfig()).getAppKey();
        Log.d("facebooklog","PlatformFacebook: appKey "+appKey);
        FacebookSdk.setApplicationId(appKey);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        WebDialog.setWebDialogTheme(R.style.sns_progressdialog);

    }

    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * Splits the configured comma-separated scope into permission names, e.g.
     * "email,publish_actions" gives [email, publish_actions]; names are not trimmed. Returns null
     * when the scope is null or empty.
     */
    private List<String> getScopePermissions() {
        final String scope = ((PlatformFacebookConfig)getConfig()).getScope();
        return !TextUtils.isEmpty(scope)?
                Arrays.asList(scope.split(",")) : null;
    }

    /**
     * Asks the SDK for publish_actions and reports under REQUEST_LOGIN. Success is 0 only if the
     * token afterwards really holds publish_actions; a login that returns without it, or a cancel,
     * gives -1008. If the permission is already granted, requestPermissions calls onSuccess at
     * once, so the result is reported synchronously.
     */
    public void requestPublishActions() {
        PublishLoginCallback pendingCallback = new PublishLoginCallback(this,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (!isInitialized()) return;

                if (hasPublishActions()) {
                    notifyResult(REQUEST_LOGIN, new SnsResult(0, null));
                } else {
                    notifyResult(REQUEST_LOGIN, new SnsResult(-1008, null));
                }
            }

            @Override
            public void onCancel() {
                notifyResult(REQUEST_LOGIN, new SnsResult(-1008, null));
            }

            @Override
            public void onError(FacebookException e) {
                handleException(REQUEST_LOGIN, e, null, false);
            }
        });

        // Registered before the request, so an earlier publish request still pending is cancelled
        // first and removePending later finds this entry.
        registerPendingCallback(REQUEST_LOGIN, pendingCallback);

        requestPermissions(Arrays.asList(PERMISSION_PUBLISH_ACTIONS), pendingCallback);
    }

    /**
     * Checks the read-type permissions in the configured scope, as chosen by FacebookUtils,
     * against the current token.
     */
    public boolean hasReadPermissions() {
        return hasPermissions(FacebookUtils.filterReadPermissions(getScopePermissions()));
    }

    /**
     * Does nothing without a live activity; otherwise records an app activation event for the
     * configured app key.
     */
    public void logActivateApp() {
        Activity activity = getActivity();
        if (activity == null) return;

        AppEventsLogger.activateApp(activity, getConfig().getAppKey());
    }

    /**
     * Logged in means both an SDK access token and a token saved in FacebookSession. If either is
     * missing, the SDK login is reset with logOut as a side effect, so calling this can end a
     * half-finished SDK session.
     */
    @Override
    public boolean isLoggedIn() {
        if (AccessToken.getCurrentAccessToken() != null) {
            String token = FacebookSession.getToken(getContext());
            if (!TextUtils.isEmpty(token)) {
                // we are good
                return true;
            }
        }
        // while we have the facebook session but no authenticated account, please reset it.
        LoginManager.getInstance().logOut();
        return false;
    }

    /**
     * Without an activity nothing happens. Otherwise outstanding callbacks are cancelled, which
     * delivers onCancel to their wrapped FacebookCallbacks, before the stored session and SDK
     * login are cleared; success is then reported under the logout action code.
     */
    @Override
    public void logout() {
        Activity activity = getActivity();
        if (activity == null) return;

        int size = pendingCallbacks.size();
        for (int i = 0; i < size; i++) {
            pendingCallbacks.valueAt(i).cancel();
        }
        FacebookSession.clear(activity);
        LoginManager.getInstance().logOut();

        // 65538: logout action
        notifyResult(65538, new SnsResult(0, getContext()
                .getString(R.string.logout_success)));
    }

    /**
     * True only when the current token includes publish_actions.
     */
    public boolean hasPublishActions() {
        return hasPermissions(Arrays.asList(PERMISSION_PUBLISH_ACTIONS));
    }

    /**
     * Checks the publish-type permissions in the configured scope, as chosen by FacebookUtils,
     * against the current token.
     */
    public boolean hasPublishPermissions() {
        return hasPermissions(FacebookUtils.filterPublishPermissions(getScopePermissions()));
    }

    /**
     * Routes a request by its runtime type. Requests of any other type, and any request before
     * initialization, are dropped without a result.
     */
    @Override
    protected void dispatchRequest(@NonNull final PlatformRequest request) {
        if (!isInitialized()) return;

        if (request instanceof SharePhotosRequest) {
            sharePhotos((SharePhotosRequest)request);
        } else if (request instanceof UserInfoRequest) {
            fetchUserInfo((UserInfoRequest)request);
        } else if (request instanceof AppInviteRequest) {
            sendAppInvite((AppInviteRequest)request);
        } else if (request instanceof AppInviteLinkRequest) {
            // An invite link request is turned into a plain invite. Only appLinkUrl and the base
            // imageUrl carry over into the new request.
            AppInviteRequest r = new AppInviteRequest();
            r.appLinkUrl = ((AppInviteLinkRequest)request).appLinkUrl;
            r.previewImageUrl = request.imageUrl;
            sendAppInvite(r);
        } else if (request instanceof ShareLinkRequest) {
            shareLink(((ShareLinkRequest)request));
        } else if (request instanceof GetAccountsRequest) {
            fetchAccounts((GetAccountsRequest)request);
        } else if (request instanceof PublishPageRequest) {
            publishToPage((PublishPageRequest)request);
        } else if (request instanceof RevokePermissionsRequest) {
            revokePermissions((RevokePermissionsRequest)request);
        }
    }

    @Override
    public int[] getRequestCodes() {
        return PlatformFacebookSSOShare.REQUEST_CODES;
    }

    /**
     * Takes the publish-first login path from a cleared session.
     */
    @Override
    protected void login(final BasePlatform.ActionCallback callback) {
        loginWithPermissions(callback, true/*publish*/);
    }

    /**
     * Clearing FacebookSession and logging out of the SDK first means the login starts with no
     * current token, so the permission checks after login see only what this login granted.
     */
    private void loginWithPermissions(final BasePlatform.ActionCallback callback, boolean publish) {
        if (!isInitialized()) return;

        FacebookSession.clear(getContext());
        LoginManager.getInstance().logOut();

        // Starts at the publish pass with native login and web fallback; startFacebookLogin moves
        // on to the read pass after it.
        startFacebookLogin(callback, getScopePermissions(), false, true /*publish*/);
    }

    /**
     * Sends DELETE me/permissions with the current token. reauth is false, so an OAuth error is
     * reported as -1006 rather than starting a new login.
     */
    private void revokePermissions(final RevokePermissionsRequest request) {

        PendingCallback pendingCallback = new PendingCallback<GraphRequest.Callback>(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                // Removed here explicitly because a plain PendingCallback's removePending does
                // nothing.
                pendingCallbacks.remove(request.getRequestCode());

                Activity activity = getActivity();
                if (activity == null) return;

                if (graphResponse.getError() != null) {
                    handleRequestError(request.getRequestCode(), graphResponse.getError(), request.listener, false);
                } else {
                    notifyResult(request.getRequestCode(), SnsResult.create(activity, 0), request.listener);
                }
            }
        });
        // Registering cancels any revoke still in flight; that cancelled wrapper then drops its
        // late response.
        registerPendingCallback(request.getRequestCode(), pendingCallback);
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/permissions", null, HttpMethod.DELETE, pendingCallback).executeAsync();
    }

    public static class RevokePermissionsRequest extends PlatformRequest {
        @Override
        protected int getRequestCode() {
            return REQUEST_REVOKE_PERMISSIONS;
        }
    }

    /**
     * 通过粉丝团的accessToken，发表到粉丝团
     *  see {@link #fetchAccounts(GetAccountsRequest)}
     */
    private void publishToPage(final PublishPageRequest request) {
        // Publishing needs a page from fetchAccounts carrying its own access token, plus
        // publish_pages on the user token. The checks run in that order, and each failure returns
        // after a single result.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (request.page == null || TextUtils.isEmpty(request.page.accessToken)) {
            notifyResult(request.getRequestCode(), SnsResult.create(activity, -1004), request.listener);
            return;
        }

        // Without publish_pages the caller gets -1002 at once, and a permission request starts
        // with no callback. Nothing re-runs the publish after the user grants it, so the caller
        // has to send the request again.
        if (!hasPermissions(Arrays.asList(PERMISSION_PUBLISH_PAGES))) {    //需要粉丝页发布权限，而不是发布权限
            notifyResult(request.getRequestCode(), SnsResult.create(activity, -1002), request.listener);
            requestPermissions(Arrays.asList(PERMISSION_PUBLISH_PAGES), null);
            return;
        }

        //notify pending status
        notifyResult(request.getRequestCode(), new SnsResult(-1001, ""), request.listener);

        // Only non-empty fields are added, so an empty caption is omitted rather than posted
        // blank.
        Bundle postParams = new Bundle();

        if (!TextUtils.isEmpty(request.message)) {
            postParams.putString("message", request.message);
        }

        if (!TextUtils.isEmpty(request.link)) {
            postParams.putString("link", request.link);
        }

        if (!TextUtils.isEmpty(request.picture)) {
            postParams.putString("picture", request.picture);
        }

        if (!TextUtils.isEmpty(request.name)) {
            postParams.putString("name", request.name);
        }

        if (!TextUtils.isEmpty(request.caption)) {
            postParams.putString("caption", request.caption);
        }

        if (!TextUtils.isEmpty(request.description)) {
            postParams.putString("description", request.description);
        }

        // The page token travels as the access_token parameter, while the GraphRequest itself is
        // given no AccessToken.
        postParams.putString("access_token", request.page.accessToken);     //粉丝页的accessToken

        PendingCallback pendingCallback = new PendingCallback<>(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                pendingCallbacks.remove(request.getRequestCode());

                Activity activity = getActivity();
                if (activity == null) return;

                if (response.getError() != null) {
                    // With reauth true, an OAuth error reports -1002 and restarts login.
                    handleRequestError(request.getRequestCode(), response.getError(), request.listener, true);
                } else {
                    notifyResult(request.getRequestCode(), SnsResult.create(activity, 0), request.listener);
                }
            }
        });
        registerPendingCallback(request.getRequestCode(), pendingCallback);
        new GraphRequest(null, "me/feed", postParams, HttpMethod.POST, pendingCallback).executeAsync();
    }

    /**
     * Only graph response exceptions can be auth errors. The NullPointerException catch makes an
     * exception without a graph response count as not an auth error.
     */
    private boolean isGraphAuthError(FacebookException e) {
        //noinspection ConstantConditions
        if (e instanceof FacebookGraphResponseException) {
            try {
                return isOAuthError(((FacebookGraphResponseException)e).getGraphResponse().getError());
            } catch (NullPointerException ignored) {
            }
        }
        return false;
    }

    /**
     * Cancels the callback pending for this code, if any: the wrapped callback gets onCancel and
     * later SDK events for it are dropped. Unknown codes are ignored.
     */
    @Override
    public void cancelRequest(int requestCode) {
        PendingCallback callback = pendingCallbacks.get(requestCode);
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * Last step of login. It reports -1009 under the login action code, saves the current token,
     * then GETs me. The response path reports -1010 and hands the JSON or error to the local
     * callback. That callback reports 0 only when the name is non-empty, parseAccount accepts the
     * JSON and saveAccount succeeds; otherwise it reports -1006.
     */
    private void fetchMeProfile(final BasePlatform.ActionCallback actionCallback) {
        // 65537: login action
        notifyResult(65537, new SnsResult(-1009, ""));

        AccessToken token = AccessToken.getCurrentAccessToken();
        FacebookSession.saveToken(getContext(), token.getToken());

        final Utility.GraphMeRequestWithCacheCallback callback = new Utility.GraphMeRequestWithCacheCallback() {
            @Override
            public void onSuccess(JSONObject profile) {
                SNSLog.debug("executeMeRequestAsync ---- onCompleted:" + profile);
                Activity activity = getActivity();
                if (activity == null) return;

                // A profile without a name counts as a failed login even though the Graph request
                // itself succeeded.
                if (profile == null || TextUtils.isEmpty(profile.optString("name"))) {
                    notifyResult(65537, new SnsResult(-1006, activity.getString(R.string.login_fail)));
                } else {
                    FacebookSession.saveUserName(activity, profile.optString("name"));
                    final String json = profile.toString();
                    // parseAccount is checked before saving, so this path never stores JSON that
                    // parseAccount rejects.
                    if (FacebookSession.parseAccount(json) != null) {
                        if (FacebookSession.saveAccount(activity, json)) {
                            notifyResult(65537, new SnsResult(0, activity.getString(R.string.login_success)));
                            // actionCallback is null when login was started internally through
                            // login(null); only a completed save calls it.
                            if (actionCallback != null) {
                                actionCallback.onComplete();
                            }
                        } else {
                            notifyResult(65537, new SnsResult(-1006, activity.getString(R.string.login_fail)));
                        }
                    } else {
                        notifyResult(65537, new SnsResult(-1006, activity.getString(R.string.login_fail)));
                    }

                }
            }

            @Override
            public void onFailure(FacebookException error) {
                // Login errors here never start another login (reauth false).
                handleException(65537, error, null, false);
            }
        };

        Bundle parameters = new Bundle(1);
        // The returned JSON is saved whole by saveAccount, so these fields are what reaches the
        // stored account.
        parameters.putString("fields", "name,location,id,gender,link");

        PendingCallback pendingCallback = new PendingCallback<>(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                // Reported before the outcome, pairing with the -1009 sent when the request
                // started.
                notifyResult(65537, new SnsResult(-1010, ""));
                // A plain PendingCallback, so the entry has to be removed here.
                pendingCallbacks.remove(65537);

                if (graphResponse.getError() != null) {
                    callback.onFailure(graphResponse.getError().getException());
                } else {
                    callback.onSuccess(graphResponse.getJSONObject());
                }
            }
        });
        // Shares the login action code with LoginCallback, so a new login started while this fetch
        // runs cancels it and its response is dropped.
        registerPendingCallback(65537, pendingCallback);
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "me",
                parameters,
                HttpMethod.GET,
                pendingCallback).executeAsync();
    }

    /**
     * Flags are read on the calling thread, and the mapping runs on the main thread: read only
     * gives READ, publish only PUBLISH, both ALL, neither NO. A null callback returns at once.
     */
    private void queryPermissionsState(final PermissionsCallback callback) {
        if (callback == null) return;
        final boolean readPermissions = hasReadPermissions();
        final boolean publishPermissions = hasPublishPermissions();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!readPermissions && !publishPermissions) {
                    callback.onPermissionsState(PermissionsState.NO);
                } else if (readPermissions && !publishPermissions) {
                    callback.onPermissionsState(PermissionsState.READ);
                } else if (!readPermissions && publishPermissions) {
                    callback.onPermissionsState(PermissionsState.PUBLISH);
                } else {
                    callback.onPermissionsState(PermissionsState.ALL);
                }
            }
        });
    }

    /**
     * Lists the pages the user manages, each with the page token that publishToPage needs. Without
     * manage_pages it reports -1002 and starts a permission request with no callback. Otherwise it
     * reports -1001 and then GETs me/accounts.
     */
    private void fetchAccounts(final GetAccountsRequest request) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!hasPermissions(Arrays.asList(PERMISSION_MANAGE_PAGES))) {
            notifyResult(request.getRequestCode(), SnsResult.create(activity, -1002), request.listener);
            requestPermissions(Arrays.asList(PERMISSION_MANAGE_PAGES), null);
            return;
        }

        notifyResult(request.getRequestCode(), new SnsResult(-1001, ""), request.listener);

        Bundle parameters = new Bundle(1);
        parameters.putString("fields", "access_token,category,name,id");
        PendingCallback pendingCallback = new PendingCallback<>(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                pendingCallbacks.remove(request.getRequestCode());
                if (graphResponse.getError() != null) {
                    handleRequestError(request.getRequestCode(), graphResponse.getError(), request.listener, true);
                } else {
                    Activity activity = getActivity();
                    if (activity == null) return;

                    try {
                        // Any parse failure, including a missing data array or a non-object entry,
                        // lands in the catch below and reports -1006. Each entry becomes a
                        // FacebookAccount in response order, and a missing key gives an empty
                        // string from optString.
                        JSONArray data = graphResponse.getJSONObject().optJSONArray("data");
                        List<FacebookAccount> pages = new ArrayList<>(data.length());
                        final int len = data.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jo = data.optJSONObject(i);
                            FacebookAccount page = new FacebookAccount();
                            page.accessToken = jo.optString("access_token");
                            page.category = jo.optString("category");
                            page.id = jo.optString("id");
                            page.name = jo.optString("name");
                            pages.add(page);
                        }

                        // The page list reaches the listener as the extra result argument.
                        notifyResult(request.getRequestCode(), SnsResult.create(activity, 0), request.listener, pages);
                    } catch (Exception e) {
                        SNSLog.error(e.getMessage());
                        notifyResult(request.getRequestCode(), SnsResult.create(activity, -1006), request.listener);
                    }
                }
            }
        });
        registerPendingCallback(request.getRequestCode(), pendingCallback);
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "me/accounts",
                parameters,
                HttpMethod.GET,
                pendingCallback).executeAsync();
    }

    /**
     * Shares a link through ShareApi, which posts with the current token instead of showing a
     * dialog. It needs a contentUrl (-1004) and publish_actions. Without the permission it reports
     * -1002 and starts requestPublishActions, whose result arrives under REQUEST_LOGIN, not this
     * request's code.
     */
    private void shareLink(final ShareLinkRequest request) {
        Activity activity = getActivity();
        if (activity == null) return;

        if (TextUtils.isEmpty(request.contentUrl)) {
            notifyResult(request.getRequestCode(), SnsResult.create(activity, -1004), request.listener);
            return;
        }

        if (!hasPublishActions()) {
            notifyResult(request.getRequestCode(), SnsResult.create(activity, -1002), request.listener);
            requestPublishActions();
            return;
        }

        notifyResult(request.getRequestCode(), new SnsResult(-1001, ""), request.listener);

        ShareLinkContent.Builder builder =
                new ShareLinkContent.Builder()
                        .setContentDescription(request.contentDescription)
                        .setContentTitle(request.contentTitle);

        if (!TextUtils.isEmpty(request.imageUrl)) {
            builder.setImageUrl(Uri.parse(request.imageUrl));
        }

        if (!TextUtils.isEmpty(request.contentUrl)) {
            builder.setContentUrl(Uri.parse(request.contentUrl));
        }

        ShareLinkContent content = builder.build();
        ShareLinkCallback pendingCallback = new ShareLinkCallback(this,new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Activity activity = getActivity();
                if (activity == null) return;

                notifyResult(request.getRequestCode(), new SnsResult(0, activity.getString(R.string.share_success)), request.listener);
            }

            @Override
            public void onCancel() {
                Activity activity = getActivity();
                if (activity == null) return;

                notifyResult(request.getRequestCode(), new SnsResult(-1008, activity.getString(R.string.share_cancel)), request.listener);
            }

            @Override
            public void onError(FacebookException e) {
                // With reauth true, an expired token restarts login.
                handleException(request.getRequestCode(), e, request.listener, true);
            }
        },request);
        // Cancels an earlier link share still in flight, so its late result is dropped.
        registerPendingCallback(request.getRequestCode(), pendingCallback);
        ShareApi.share(content, pendingCallback);
    }

    /**
     * Shows the SDK app invite dialog; no permission check is made. The dialog's result comes
     * through the shared CallbackManager, so it arrives only if the host activity forwards
     * onActivityResult here.
     */
    private void sendAppInvite(final AppInviteRequest request) {
        Activity activity = getActivity();
        if (activity == null) return;

        if (TextUtils.isEmpty(request.appLinkUrl)) {
            notifyResult(request.getRequestCode(), SnsResult.create(activity, -1004), request.listener);
            return;
        }

        AppInviteDialog appInviteDialog = new AppInviteDialog(activity);

        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(request.appLinkUrl)
                .setPreviewImageUrl(request.previewImageUrl)
                .build();

        AppInviteCallback pendingCallback = new AppInviteCallback(this,new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                Activity activity = getActivity();
                if (activity == null) return;

                notifyResult(request.getRequestCode(), SnsResult.create(activity, 0), request.listener);
            }

            @Override
            public void onCancel() {
                Activity activity = getActivity();
                if (activity == null) return;

                notifyResult(request.getRequestCode(), new SnsResult(-1008, activity.getString(R.string.com_facebook_request_canceled)), request.listener);
            }

            @Override
            public void onError(FacebookException e) {
                // For invites, auth errors do not restart login (reauth false).
                handleException(request.getRequestCode(), e, request.listener, false);
            }
        },request);
        registerPendingCallback(request.getRequestCode(), pendingCallback);

        // getCallbackManager creates the manager if needed, which is what lets onActivityResult
        // forward this dialog's result.
        appInviteDialog.registerCallback(getCallbackManager(), pendingCallback);

        appInviteDialog.show(content);
    }

    /**
     * Answers from the FacebookSession cache only, with no network call. An entry older than the
     * configured user interval is cleared. An expired or missing cache reports -1002 and starts
     * login(null), so the caller must ask again after login; otherwise it reports 0 with the
     * CachedUserInfo.
     */
    private void fetchUserInfo(final UserInfoRequest request) {
        Activity activity = getActivity();
        if (activity == null) return;

        if(FacebookSession.isExpired(activity, ((PlatformFacebookConfig)getConfig()).getUserInterval())){
            FacebookSession.clear(activity);
            notifyResult(request.getRequestCode(), SnsResult.create(activity, -1002), request.listener);
            login(null);
            return;
        }

        CachedUserInfo info = FacebookSession.getUserInfo(activity);
        if (info == null) {
            notifyResult(request.getRequestCode(), SnsResult.create(activity, -1002), request.listener);
            login(null);
            return;
        }

        notifyResult(request.getRequestCode(), SnsResult.create(activity, 0), request.listener, info);
    }

    /**
     * Accepts the request if either the photo list or the deprecated bitmap is valid. Unlike the
     * other handlers, it uses getContext and does not check for an activity.
     */
    private void sharePhotos(final SharePhotosRequest request) {
        if (!SnsUtils.isValidPhotos(request.photos) && !SnsUtils.isValidBitmap(request.bitmap)) {
            notifyResult(request.getRequestCode(), SnsResult.create(getContext(), -1004), request.listener);
            return;
        }

        // As in shareLink, the -1002 here is followed by a publish_actions request reported under
        // REQUEST_LOGIN.
        if (!hasPublishActions()) {
            notifyResult(request.getRequestCode(), SnsResult.create(getContext(), -1002), request.listener);
            requestPublishActions();
            return;
        }

        notifyResult(request.getRequestCode(), new SnsResult(-1001, ""), request.listener);

        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        // Invalid items are skipped and every photo gets the same caption. E.g. three items with
        // one invalid give two photos, plus one more if the bitmap is valid; the bitmap is added
        // last.
        for (PhotoItem item : request.photos) {
            if (SnsUtils.isValidPhoto(item)) {
                builder.addPhoto(new SharePhoto.Builder().setBitmap(item.bitmap).setImageUrl(item.imageUrl).setCaption(request.caption).build());
            }
        }

        if (SnsUtils.isValidBitmap(request.bitmap)) {
            builder.addPhoto(new SharePhoto.Builder().setBitmap(request.bitmap).setCaption(request.caption).build());
        }

        SharePhotoContent content = builder.build();
        SharePhotoCallback pendingCallback = new SharePhotoCallback(this,new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Activity activity = getActivity();
                if (activity == null) return;

                notifyResult(request.getRequestCode(), new SnsResult(0, activity.getString(R.string.share_success)), request.listener);
            }

            @Override
            public void onCancel() {
                Activity activity = getActivity();
                if (activity == null) return;

                notifyResult(request.getRequestCode(), new SnsResult(-1008, activity.getString(R.string.share_cancel)), request.listener);
            }

            @Override
            public void onError(FacebookException e) {
                handleException(request.getRequestCode(), e, request.listener, true);
            }
        },request);
        registerPendingCallback(request.getRequestCode(), pendingCallback);

        ShareApi.share(content, pendingCallback);
    }

    /**
     * Keeps at most one pending callback per code. The old one is cancelled before put because its
     * removePending deletes the entry under the same code; doing it after put would delete the new
     * callback instead.
     */
    private void registerPendingCallback(int requestCode, PendingCallback callback) {
        PendingCallback old = pendingCallbacks.get(requestCode);
        if (old != null) {
            old.cancel();
        }
        pendingCallbacks.put(requestCode, callback);
    }

    /**
     * Matches the Graph error type OAuthException case-insensitively; a null error is not an auth
     * error.
     */
    private boolean isOAuthError(FacebookRequestError error) {
        if (error == null) {
            return false;
        }

        return "OAuthException".equalsIgnoreCase(error.getErrorType());
    }

    private boolean isConnectionError(FacebookException fe) {
        if (fe != null) {
            return isConnectionErrorMessage(fe.getMessage());
        }
        return false;
    }

    /**
     * Substring match on network failure texts. E.g. "java.net.UnknownHostException: Unable to
     * resolve host" counts, while a null or empty message never does.
     */
    private boolean isConnectionErrorMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            return message.contains("CONNECTION_FAILURE") || message.contains("Connection timed out")
                    || message.contains("could not construct request body")
                    || message.contains("java.net.ConnectException")
                    || message.contains("java.net.UnknownHostException");
        }
        return false;
    }

    /**
     * Results reach the SDK only after initialization and once a CallbackManager exists; the SDK
     * then calls the PendingCallback registered for that flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isInitialized()) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Login runs as two passes of this method, reporting under 65537. The publish pass requests
     * the publish subset of the given permissions and, on success, calls itself with publish
     * false. The read pass requests the read subset and then fetches the profile. A read pass with
     * nothing to request goes straight to fetchMeProfile without a second login.
     */
    private void startFacebookLogin(final BasePlatform.ActionCallback callback, Collection<String> permissions, final boolean bWebOnly, final boolean publish) {
        final Set<String> requiredPermissions = publish ?
                FacebookUtils.filterPublishPermissions(permissions) :
                FacebookUtils.filterReadPermissions(permissions);
        if (!publish && requiredPermissions.isEmpty()) {
            fetchMeProfile(callback);
            return;
        }

        LoginCallback pendingCallback = new LoginCallback(this,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (!isInitialized()) return;

                // A login that returns without every requested permission is reported as -1011 and
                // stops the chain.
                if (!hasPermissions(requiredPermissions)) {
                    Activity activity = getActivity();
                    if (activity == null) return;

                    notifyResult(65537, new SnsResult(-1011, activity.getString(R.string.login_fail)));
                    return;
                }
                if (publish) {
                    startFacebookLogin(callback, permissions, bWebOnly, false);
                } else {
                    fetchMeProfile(callback);
                }
            }

            @Override
            public void onCancel() {
                Activity activity = getActivity();
                if (activity == null) return;

                notifyResult(65537, new SnsResult(-1008, activity.getString(R.string.login_cancel)));
            }

            @Override
            public void onError(FacebookException e) {
                SNSLog.debug(" exception? " + (e != null ? e.getMessage() + " class:(" + e.getClass() + ")" : " null "));
                Activity activity = getActivity();
                if (activity == null) return;

                if (e instanceof FacebookOperationCanceledException) {
                    String message = e.getMessage();
                    // A cancel whose message mentions publish permissions shows a toast and
                    // retries the same pass with web-only login on the UI thread. Other cancels
                    // report -1008.
                    if (message != null && message.contains("publish permissions")) {
                        ToastUtil.init(activity);

                        ToastUtil.show(R.string.sns_authorize_need);
                        loginOnUiThread(callback, permissions, publish);
                    } else {
                        notifyResult(65537, new SnsResult(-1008, activity.getString(R.string.login_cancel)));
                    }
                } else if (isConnectionError(e)) {
                    notifyResult(65537, new SnsResult(-1005, activity.getString(R.string.com_facebook_network_error)));
                } else {
                    notifyResult(65537, new SnsResult(-1006, e.getMessage()));
                }
            }
        });
        // Cancels any login or profile fetch still pending under the shared login action code.
        registerPendingCallback(65537, pendingCallback);

        // This and requestPermissions both register on the same CallbackManager through the
        // LoginManager singleton.
        LoginManager.getInstance().registerCallback(getCallbackManager(), pendingCallback);

        // bWebOnly is true only on the retry from loginOnUiThread, and it is carried into the read
        // pass that follows.
        if (bWebOnly) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        }
        if (publish) {
            LoginManager.getInstance().logInWithPublishPermissions(getContext(), requiredPermissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(getContext(), requiredPermissions);
        }
    }

    /**
     * Refreshes the token from the server before judging permissions. A failed refresh reports NO
     * on the main thread; a successful one reports the state from queryPermissionsState. A null
     * callback still refreshes the token but gets no report.
     */
    public void refreshPermissions(final PermissionsCallback callback) {
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPermissionsState(PermissionsState.NO);
                        }
                    });
                }
            }

            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                queryPermissionsState(callback);
            }
        });
    }

    /**
     * True only with a current token whose granted set contains every requested name. A null
     * collection gives false, and an empty one gives true whenever a token exists. E.g. granted
     * {email, publish_actions} and asked [publish_actions] gives true.
     */
    public boolean hasPermissions(Collection<String> permissions) {
        boolean hasInitializeTime = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null){
            Set<String> thePermissions = accessToken.getPermissions();
            if (permissions != null && thePermissions.containsAll(permissions)) {
                hasInitializeTime = true;
            }
        }
        return hasInitializeTime;
    }

    /**
     * If already granted, onSuccess(null) is called synchronously and no login starts, so
     * callbacks must accept a null LoginResult. Otherwise the callback is registered and a
     * publish-permission login starts for all the names given. Without an activity, the
     * registration stays but no login starts.
     */
    public void requestPermissions(Collection<String> permissions, FacebookCallback<LoginResult> callback) {
        if (hasPermissions(permissions)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        LoginManager.getInstance().registerCallback(getCallbackManager(), callback);
        final Activity activity = getActivity();
        if (activity == null) return;
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
    }

    /**
     * Posts the retry to the UI thread with web-only login; nothing happens without an activity.
     */
    private void loginOnUiThread(final BasePlatform.ActionCallback callback, final Collection<String> permissions, final boolean publish) {
        final Activity activity = getActivity();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startFacebookLogin(callback, permissions, true, publish);
            }
        });
    }

    /**
     * Classifies a Graph request error in this order: OAuth error, then connection failure by
     * message, else -1006 with the server message. With reauth, an OAuth error reports -1002 and
     * restarts login(null); without it, it is reported as -1006.
     */
    private void handleRequestError(int requestCode, FacebookRequestError error, SnsRequestListener listener, boolean reauth) {
        String info = "facebook error,message:" + error.getErrorMessage();
        SNSLog.error(info);
        Activity activity = getActivity();
        if (activity == null) return;

        if (isOAuthError(error)) {
            if (reauth) {
                notifyResult(requestCode, SnsResult.create(activity, -1002), listener);
                login(null);
            } else {
                notifyResult(requestCode, new SnsResult(-1006, error.getErrorMessage()), listener);
            }
        } else if (isConnectionErrorMessage(error.getErrorMessage())) {
            notifyResult(requestCode, new SnsResult(-1005, activity.getString(R.string.com_facebook_network_error)), listener);
        } else {
            notifyResult(requestCode, new SnsResult(-1006, error.getErrorMessage()), listener);
        }
    }

    /**
     * Same order as handleRequestError, for SDK exceptions, plus one step: auth error, then
     * cancelled operation (-1008), then connection failure (-1005), else -1006 with the exception
     * message.
     */
    private void handleException(int requestCode, FacebookException e, SnsRequestListener listener, boolean reauth) {
        String info = "facebook error,message:" + e.getMessage();
        SNSLog.error(info);
        Activity activity = getActivity();
        if (activity == null) return;

        if (isGraphAuthError(e)) {
            if (reauth) {
                notifyResult(requestCode, SnsResult.create(activity, -1002), listener);
                login(null);
            } else {
                notifyResult(requestCode, new SnsResult(-1006, e.getMessage()), listener);
            }
        } else if (e instanceof FacebookOperationCanceledException) {
            notifyResult(requestCode, new SnsResult(-1008, activity.getString(R.string.com_facebook_request_canceled)), listener);
        } else if (isConnectionError(e)) {
            notifyResult(requestCode, new SnsResult(-1005, activity.getString(R.string.com_facebook_network_error)), listener);
        } else {
            notifyResult(requestCode, new SnsResult(-1006, e.getMessage()), listener);
        }
    }

    /**
     * This class passes an explicit SnsResult to every notifyResult call, so no per-code result is
     * built here.
     */
    @Override
    protected SnsResult buildResult(int requestCode) {
        return null;
    }

    /**
     * 用于登录、授权、分享、获取用户信息封装回调信息，用于在特定时刻移除等待回调
     */
    class PendingCallback<RESULT> implements FacebookCallback<RESULT>, GraphRequest.Callback {
        /**
         * Exactly one of callback and graphCallback is set, depending on the constructor; the
         * other stays null and its event paths forward nothing.
         */
        private FacebookCallback<RESULT> callback;
        private GraphRequest.Callback graphCallback;
        /**
         * Once set, later events still run removePending but are no longer forwarded.
         */
        private boolean cancelled = false;

        public PendingCallback(FacebookCallback<RESULT> callback) {
            this.callback = callback;
        }

        public PendingCallback(GraphRequest.Callback callback) {
            this.graphCallback = callback;
        }

        /**
         * onCancel runs before the flag is set, so the wrapped FacebookCallback gets onCancel from
         * this call; after it, all events are swallowed.
         */
        public void cancel() {
            onCancel();
            cancelled = true;
        }

        @Override
        public void onCancel() {
            removePending();
            if (!cancelled && callback != null) {
                callback.onCancel();
            }
        }

        /**
         * No-op here; the subclasses remove their own map entry. Each event method calls it before
         * forwarding.
         */
        public void removePending() {}

        @Override
        public void onCompleted(GraphResponse response) {
            removePending();
            if (!cancelled && graphCallback != null) {
                graphCallback.onCompleted(response);
            }
        }

        @Override
        public void onError(FacebookException e) {
            removePending();
            if (!cancelled && callback != null) {
                callback.onError(e);
            }
        }

        @Override
        public void onSuccess(RESULT result) {
            removePending();
            if (!cancelled && callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    /**
     * Needs manage_pages; results carry the list of FacebookAccount pages.
     */
    public static class GetAccountsRequest extends PlatformRequest {
        @Override
        protected int getRequestCode() {
            return REQUEST_ACCOUNTS;
        }
    }

    /**
     * Served from the FacebookSession cache by fetchUserInfo.
     */
    public static class UserInfoRequest extends PlatformRequest {
        @Override
        protected int getRequestCode() {
            return REQUEST_USER_INFO;
        }
    }

    /**
     * appLinkUrl is required (-1004 otherwise); previewImageUrl is passed to the builder as given.
     */
    public static class AppInviteRequest extends PlatformRequest {

        public String previewImageUrl;
        public String appLinkUrl;

        @Override
        protected int getRequestCode() {
            return REQUEST_APP_INVITE;
        }
    }

    /**
     * Shares REQUEST_APP_INVITE with AppInviteRequest; dispatchRequest converts it into one before
     * sending.
     */
    public static class AppInviteLinkRequest extends PlatformRequest {

        public String name;
        public String appLinkUrl;
        public String caption;
        public String message;

        @Override
        protected int getRequestCode() {
            return REQUEST_APP_INVITE;
        }
    }

    /**
     * Photos and the deprecated single bitmap may both be set, and sharePhotos sends the valid
     * entries from both.
     */
    public static class SharePhotosRequest extends PlatformRequest {
        /**
         * Final and created up front, so sharePhotos iterates it without a null check.
         */
        public final List<PhotoItem> photos = new ArrayList<>();

        @Deprecated
        public Bitmap bitmap;
        @Override
        protected int getRequestCode() {
            return REQUEST_SHARE_PHOTOS;
        }

        /**
         * Null items are ignored; addPhotos ignores null or empty lists and adds through this
         * method.
         */
        public void addPhoto(PhotoItem item) {
            if (item == null) {
                return;
            }
            photos.add(item);
        }

        public void addPhotos(List<PhotoItem> items) {
            if (items == null || items.isEmpty()) {
                return;
            }
            for (PhotoItem item : items) {
                addPhoto(item);
            }
        }
    }

    /**
     * contentUrl is required; title and description are passed to the builder even when null.
     */
    public static class ShareLinkRequest extends PlatformRequest {
        public String contentTitle;
        public String contentDescription;
        public String contentUrl;
        public String imageUrl;
        public String shareMessage;

        @Override
        protected int getRequestCode() {
            return REQUEST_SHARE_LINK;
        }
    }

    /**
     * page must come from fetchAccounts with a non-empty accessToken; empty text fields are left
     * out of the post.
     */
    public static class PublishPageRequest extends PlatformRequest {
        public String message;
        public String picture;
        public String caption;
        public String description;
        public String link;
        public String name;
        public FacebookAccount page;
        @Override
        protected int getRequestCode() {
            return REQUEST_PUBLISH_PAGE;
        }
    }

    /**
     * 权限回调接口
     */
    public interface PermissionsCallback {
        void onPermissionsState(PermissionsState state);
    }

    /**
     * 权限枚举
     */
    public enum PermissionsState {
        /**
         * 没有权限
         */
        NO,

        /**
         * 可读权限，即用于登陆的权限
         */
        READ,

        /**
         * 发布权限
         */
        PUBLISH,

        /**
         * 全部权限，即 READ + PUBLISH
         */
        ALL
    }
}
