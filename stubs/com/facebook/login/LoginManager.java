// Stand-in for the Facebook SDK's LoginManager, and with it the sign-in service: no login screen
// and no network. A login signs in this device's local user at once: it issues an AccessToken for
// the asked permissions, valid for 60 days, makes it current and reports it, on the main thread,
// as the SDK's login screen does: through the onActivityResult of the activity that logged in,
// whose CallbackManager hands it to its login callbacks. logOut clears it. A server that is sent a
// token asks userOf whose it is, as it asks the sign-in service.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginManager {
    /** Request code the login callbacks are registered under. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    /** The user this device signs in as. */
    public static final String LOCAL_USER_ID = "local-user";

    private static LoginManager instance;
    /** The user of each token issued. */
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    private final List<CallbackManager.Impl> managers = new ArrayList<>();
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callback == null) {
            return;
        }
        CallbackManager.Impl impl = (CallbackManager.Impl) callbackManager;
        impl.registerCallback(LOGIN_REQUEST_CODE, callback);
        if (!managers.contains(impl)) {
            managers.add(impl);
        }
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /** The user the token was issued to, null for a token not issued here. */
    public static String userOf(String token) {
        return issued.get(token);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(final Activity activity, Collection<String> permissions) {
        HashSet<String> granted = new HashSet<>();
        if (permissions != null) {
            granted.addAll(permissions);
        }
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && !current.isExpired()) {
            granted.addAll(current.getPermissions());
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), LOCAL_USER_ID, granted,
                new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
        issued.put(token.getToken(), token.getUserId());
        AccessToken.setCurrentAccessToken(token);
        final LoginResult result = new LoginResult(token, granted, new HashSet<String>());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CallbackManager.Impl manager : managers) {
                    manager.setResult(LOGIN_REQUEST_CODE, result);
                }
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                } finally {
                    for (CallbackManager.Impl manager : managers) {
                        manager.setResult(LOGIN_REQUEST_CODE, null);
                    }
                }
            }
        });
    }
}
