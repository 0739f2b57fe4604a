package com.renvozo.template.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.elrovio.utils.BitmapUtils;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * Shows the chosen picture before it is sent. Send stores a copy no larger than 1280 px under the
 * feedback folder and returns its path ("send_path") with where it came from ("photo_from");
 * Reselect asks the chooser to open the album again.
 */
public class FeedbackPictureSendActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final int MAX_SIDE = 1280;

    public static final String feedbackDirPath = feedbackRoot() + "/feedback/";
    public static final String feedbackPicturePath = feedbackDirPath + "picture/";
    public static final String feedbackCachePath = feedbackDirPath + "cache/";

    private String oriPath;

    private static String feedbackRoot() {
        File dir = BaseApplication.getApplication() == null ? null
                : BaseApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null && BaseApplication.getApplication() != null) {
            dir = BaseApplication.getApplication().getFilesDir();
        }
        return dir == null ? Environment.getExternalStorageDirectory().getPath() : dir.getPath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_picture_send);
        oriPath = getIntent().getStringExtra("ori_path");
        ((ImageView) findViewById(R.id.iv_feedback_send_pic)).setImageBitmap(BitmapUtils.decodeBitmap(oriPath, MAX_SIDE, MAX_SIDE));
        findViewById(R.id.btn_feedback_send).setOnClickListener(this);
        findViewById(R.id.btn_feedback_reselect).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        if (v.getId() == R.id.btn_feedback_reselect) {
            data.putExtra("need_to_reselect_from_album", true);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        Bitmap bitmap = BitmapUtils.decodeBitmap(oriPath, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(oriPath);
        }
        if (bitmap == null) {
            ToastUtils.showShort(getString(R.string.picture_read_fail));
        }
        String sendPath = feedbackPicturePath + System.currentTimeMillis() + ".jpg";
        if (!BitmapUtils.saveBitmap(bitmap, sendPath, Bitmap.CompressFormat.JPEG)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        data.putExtra("send_path", sendPath);
        data.putExtra(FeedbackPictureSelectActivity.PHOTO_FROM_KEY,
                getIntent().getStringExtra(FeedbackPictureSelectActivity.PHOTO_FROM_KEY));
        setResult(RESULT_OK, data);
        finish();
    }
}
