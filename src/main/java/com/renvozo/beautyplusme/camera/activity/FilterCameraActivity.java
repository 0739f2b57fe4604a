/*
 * Hosts the filter camera screen. onCreate creates the render engine and hands it to the fragment
 * container before the layout is inflated, and onDestroy stops and releases it. Lifecycle calls,
 * saved state and permission results are forwarded to the presenter that the binder installs.
 * Volume and camera keys take a picture through the container's preview behavior. Back press first
 * lets the settings behavior consume it, and otherwise returns to the navigation screen. onStart
 * and onStop each walk the same six titles with the indexing client, as a matched pair.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelper;
import com.renvozo.beautyplusme.beautify.activity.BeautyMainActivity;
import com.renvozo.beautyplusme.camera.container.FilterCameraContainer;
import com.renvozo.beautyplusme.camera.container.fragment.CameraGuideComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraSettingBehavior;
import com.renvozo.beautyplusme.camera.container.fragment.CameraPreviewBehavior;
import com.renvozo.beautyplusme.camera.view.FilterCameraView;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.navigation.NavigationActivity;
import com.elrovio.utils.ToastUtils;

import app.analytics.FirebaseAnalyticsAgent;
import app.analytics.SelfieShootStats;
import app.camera.presenter.FilterCameraPresenter;
import app.settings.CameraConfig;
import lib.shared.media.render.gl.egl.RenderConfig;

public class FilterCameraActivity extends BaseFragmentActivity<FilterCameraContainer>
  implements FilterCameraView
{
  static final String APP_INDEXING_URI = "android-app://com.renvozo.beautyplusme/http/selfiecam.example/";
  static final String APP_INDEXING_WEB_URL = "http://selfiecam.example/";
  /**
   * onStart and onStop loop over these six titles. None of them contains a space, so the replace
   * calls leave each one unchanged.
   */
  static final String[] APP_INDEXING_TITLES = { "Camera", "Selfie", "Foto", "Photo", "Editor", "Beautify" };
  private static final String TAG = "FilterCameraActivity";
  /**
   * Assigned by FilterCameraActivity$$PresenterBinder rather than in this class, and it must be
   * set before onCreate runs.
   */
  FilterCameraPresenter mPresenter;
  private GoogleApiClient mClient;
  /**
   * Created in onCreate and used until onDestroy stops and releases it.
   */
  private RenderConfig eglEngine;

  private void doBack()
  {
    Intent intent = new Intent(this, NavigationActivity.class);
    // CLEAR_TOP together with SINGLE_TOP brings an existing NavigationActivity to the front and
    // removes the activities above it, instead of stacking a new instance. The camera then
    // finishes itself.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
    TransitionUtils.overridePushDownTransition(this);
    finish();
  }

  private void init(Bundle bundle)
  {
    FirebaseAnalyticsAgent.init(this);
    initViews(bundle);
  }

  private void initViews(Bundle bundle)
  {
    findViewById(R.id.cl_root).setKeepScreenOn(true);
    // Zoom is reset only on a fresh start. A recreation, where the bundle is non-null, keeps the
    // stored zoom values.
    if (bundle == null)
    {
      CameraConfig.setFrontZoom(this, -1);
      CameraConfig.setBackZoom(this, -1);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // The volume and camera keys fall through to the picture path and are consumed by returning true,
    // so they never reach the default handling. Every other key goes to super. One press takes one
    // picture: its first key-down; the key-up and repeats are only consumed.
    switch (event.getKeyCode())
    {
    default:
      return super.dispatchKeyEvent(event);
    case KeyEvent.KEYCODE_VOLUME_UP:
    case KeyEvent.KEYCODE_VOLUME_DOWN:
    case KeyEvent.KEYCODE_CAMERA:
    }
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
    {
      onKeyDownTakePicture();
      // The camera key is reported with the same "volume_button" label as the volume keys.
      getContainer().findBehavior(CameraPreviewBehavior.class).chooseTakePicture("volume_button");
    }
    return true;
  }

  /**
   * onStart and onStop each call this and pass the action it returns.
   */
  public Action getIndexApiAction()
  {
    return Actions.a("FilterCamera", "http://[ENTER-YOUR-URL-HERE]");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A pick counts only if it succeeded and carries a data Uri; a cancelled pick or empty data
    // does nothing here.
    super.onActivityResult(requestCode, resultCode, data);
    // The photo picked in the album that go-beautify opened goes to the editor, as the
    // navigation's beautify opens it.
    if (requestCode == AlbumActivity.FROM_PICK && resultCode == RESULT_OK && data != null && data.getData() != null)
    {
      Intent intent = new Intent(this, BeautyMainActivity.class);
      intent.putExtra("EXTRA_IMAGE_PATH", MediaStoreHelper.getImagePathFromUri(this, data.getData()));
      startActivity(intent);
    }
  }

  @Override
  public void onBackPressed()
  {
    // The guide is hidden on every back press, even when the settings behavior then consumes the
    // event.
    getContainer().getComponent(CameraGuideComponent.class).hideSelf();
    if (getContainer().findBehavior(CameraSettingBehavior.class).handleBackPressed())
      return;
    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    TransitionUtils.overridePushDownTransition(this);
    doBack();
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    // Setting the saved fragment state to null before super.onCreate stops the support library
    // from restoring old fragments, so the container builds its fragments anew.
    if (bundle != null)
      bundle.putParcelable("android:support:fragments", null);
    super.onCreate(bundle);
    // The engine is created, attached to the container and initialized before the presenter and
    // the layout, so both can use a ready engine.
    this.eglEngine = new RenderConfig();
    getContainer().setEglEngine(this.eglEngine);
    this.eglEngine.setDebugEnabled(false);
    this.eglEngine.initialize();
    this.mPresenter.onCreate(bundle);
    this.mPresenter.setContainer(getContainer());
    Log.e("FilterCameraActivity", "onCreate: ");
    setContentView(R.layout.activity_filtercamera);
    if (getWindow() != null)
      getWindow().setBackgroundDrawable(null);
    init(bundle);
    this.mClient = new GoogleApiClient.Builder(this).a(d.d.a.a.d.c_2.a).a();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // super.onDestroy runs before the engine is stopped, and the engine is stopped before it is
    // released.
    this.eglEngine.stop();
    this.eglEngine.release();
  }

  public void onKeyDownTakePicture()
  {
    getContainer().findBehavior(CameraSettingBehavior.class).dismissCameraSettingBanner();
    getContainer().findBehavior(CameraSettingBehavior.class).dismissFlashSettingBanner();
    // Also called for each key-triggered picture. It closes both setting banners before the shot
    // and records shutter mode 2 in the shoot statistics.
    SelfieShootStats.getInstance().setShutterMode(2);
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Storing the new intent makes later getIntent calls return it rather than the one the
    // activity was launched with.
    setIntent(intent);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    AppEventsLogger.deactivateApp(this);
    ToastUtils.cancelToast();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The presenter receives the same request code, permissions and results after super has
    // handled them.
    this.mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.mPresenter.onResume();
    Log.i("FilterCameraActivity", "onResume: ");
  }

  @Override
  protected void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    this.mPresenter.onSaveState(bundle);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    this.mPresenter.onStart();
    FirebaseUserActions.a().b(getIndexApiAction());
    ToastUtils.cancelToast();
    // Any exception from the indexing client is printed and swallowed, so the camera still starts.
    try
    {
      this.mClient.c();
      String[] titles = APP_INDEXING_TITLES;
      int count = titles.length;
      for (int index = 0; index < count; index++)
      {
        String title = titles[index];
        // The web and app URIs are built from the two URL constants' text with the title appended,
        // so "Selfie" gets the suffix Selfie on both.
        d.d.a.a.d.c_2.c.c(this.mClient, d.d.a.a.d.a_2.a("http://schema.org/ViewAction", title, Uri.parse("http://selfiecam.example/" + title.replace(" ", "")), Uri.parse("android-app://com.renvozo.beautyplusme/http/selfiecam.example/" + title.replace(" ", ""))));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    FirebaseUserActions.a().a(getIndexApiAction());
    // Mirrors onStart: the same action is built for each title before the client's closing call.
    // Failures are swallowed, so onStop still completes.
    try
    {
      String[] titles = APP_INDEXING_TITLES;
      int count = titles.length;
      for (int index = 0; index < count; index++)
      {
        String title = titles[index];
        d.d.a.a.d.c_2.c.a(this.mClient, d.d.a.a.d.a_2.a("http://schema.org/ViewAction", title, Uri.parse("http://selfiecam.example/" + title.replace(" ", "")), Uri.parse("android-app://com.renvozo.beautyplusme/http/selfiecam.example/" + title.replace(" ", ""))));
      }
      this.mClient.d();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
