/*
 * On confirm, uploads the current result image through DataRequestManager. ShareCallbackAdapter
 * later reports the outcome back to the activity. Cancelling does nothing.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.os.Bundle;
import android.view.View;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

import app.analytics.FirebaseEventLogger;
import app.account.request.DataRequestManager;
import app.flipped.data.FlippedDataHelper;
import app.settings.CameraConfig;

import java.io.File;

class ShareActionListener
  implements ConfirmDialogListener
{
  final PictureEffectActivity activity;

  ShareActionListener(PictureEffectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onConfirm()
  {
    // Nothing at all happens, not even the analytics, when the processor has no original image.
    if (this.activity.beautyProcessor.getOriginalBitmap().getImage() != null)
    {
      // The sending layout is shown before the request starts, and each of the three result
      // runnables hides it again.
      this.activity.sendingFlippedLayout.setVisibility(View.VISIBLE);
      FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedfilter_selfie_share", null);
      Bundle bundle = new Bundle();
      // Concatenating with "" turns the numeric filter id into the string the bundle stores.
      bundle.putString("FilterId", "" + CameraConfig.getPictureFilterId(this.activity));
      FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "selfieconfirm_like", bundle);
      // The processed result bitmap, not the original, is saved as a JPEG file and passed on with
      // the callback.
      File file = FlippedDataHelper.getInstance().saveBitmapAsJpeg(this.activity.beautyProcessor.getResultBitmap().getImage());
      DataRequestManager.getInstance().downloadFile(file, new ShareCallbackAdapter(this));
    }
  }

  @Override
  public void onCancel()
  {
  }
}
