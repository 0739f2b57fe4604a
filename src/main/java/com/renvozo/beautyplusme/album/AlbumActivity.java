/*
 * Album picker screen that shows images of the current media bucket and lets the user switch
 * buckets through a slide-down selector. onCreate parses the intent to set sourceType, then
 * restores or creates fragments once storage access is granted; bucket and image loads run as
 * background tasks that receive this activity. Tapping an image goes through processImage and a
 * background thumbnail decode into onImageChosen, which returns the URI in pick mode or opens the
 * beautify screen. albumState records whether the grid, bucket selector or empty view is showing,
 * drives back-key handling and is saved across recreation.
 */
package com.renvozo.beautyplusme.album;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.ThreadUtils;
import com.elrovio.utils.ToastUtils;
import com.flurry.android.FlurryAgent;
import com.renvozo.beautyplusme.R;
import com.elrovio.album.provider.BucketInfo;
import com.renvozo.beautyplusme.album.provider.ImageItem;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelper;
import com.renvozo.beautyplusme.beautify.activity.BeautyMainActivity;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.DialogUtils;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.common.widget.WebEntityManager;
import com.renvozo.beautyplusme.navigation.NavigationActivity;
import com.renvozo.beautyplusme.web.WebEntity;

import app.analytics.FirebaseEventLogger;
import app.util2.ThreadPool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumActivity extends BaseFragmentActivity implements View.OnClickListener, BucketFragment.OnBucketListener,
        ImageFragment.OnImageAlbumListener {

	private static final String TAG = "AlbumActivity"; 
    private static final String EXTRA_ALBUM_STATE = "EXTRA_ALBUM_STATE";
    private static final String BUCKET_INFO = "BUCKET_INFO";

	private RelativeLayout backButton;
	private CheckBox titleCheckBox;
	private LinearLayout albumContent;

	ImageFragment imageFragment = null;
	BucketFragment bucketFragment = null;
	private EmptyFragment emptyFragment;

    private static final int MODE_BUCKET = 0;
    private static final int MODE_IMAGE = 1;
    private static final int MODE_EMPTY = 3;
    private static final int MODE_SELECTOR = 2;

    /**
     * Starts as MODE_IMAGE; showBucketSelector sets MODE_BUCKET, showEmptyView sets MODE_EMPTY,
     * and hideBucketSelector sets MODE_IMAGE again.
     */
    private int albumState = MODE_IMAGE;
    private String sourceName;
    private WebEntity webEntity;
	private boolean flurryLogged = false;
    private Bundle pendingState = null;

	/**
	 * Blocks further image taps from the moment processImage starts a decode until onImageChosen
	 * clears it.
	 */
	volatile boolean imageClickBusy = false;
	private Handler mHandler = new Handler();
	/**
	 * Set in onPause so onResume reloads content only when coming back from a pause, not on the
	 * first resume after onCreate.
	 */
	private boolean paused = false;

	protected int sourceType;
	private static final int SOURCE_ALBUM = 0;
	private static final int SOURCE_SAVE = 1;

    public static final String OPEN_FILTER_EXTRA = "openFilter";

    public static final int FROM_ALBUM = 1;
	public static final int FROM_PICK = 2;

    public static final int FROM_VIEW = 1;

	Dialog loadingDialog;

	@Override
	public void onBucketClick(int bucketId, BucketInfo bucket) {
		// A tap while finishing is ignored; otherwise the tapped bucket becomes current, reloading
		// images only if it differs, and the selector closes.
		if (isFinishing()) return;
        setCurrentBucket(bucket);
		hideBucketSelector();
	}

    BucketInfo currentBucket;

    List<BucketInfo> buckets = new ArrayList<BucketInfo>();

    List<ImageItem> images = new ArrayList<ImageItem>();

	FrameLayout albumSelector;

    /**
     * Replaces currentBucket with the entry of the same directory ID from the freshly loaded
     * buckets list, stopping at the first match; setCurrentBucket then reloads images only if that
     * entry's last-modified time changed. Does nothing until the bucket fragment exists, a bucket
     * is selected and buckets is non-empty.
     */
    private void selectCurrentBucket(){
        List<BucketInfo> buckets;
        BucketInfo bucket;
        if((bucketFragment != null)&& //底部弹出部分已经初始化
                (currentBucket!=null)&& //当前相册不为空
                !(buckets = this.buckets).isEmpty()){
            boolean found=false;
            for(Iterator<BucketInfo> iterator = buckets.iterator(); iterator.hasNext()&& !found;){
                bucket= iterator.next();
                if(bucket.getDirID().equals(currentBucket.getDirID())){
                    found=true;
                    setCurrentBucket(bucket);
                }
            }
        }
    }

	/**
	 * Registers any passed web entity, which onDestroy unregisters, and defaults sourceType to
	 * FROM_ALBUM. For a VIEW intent the last path segment decides: data ending in /Beautify gives
	 * sourceName "Beautify" and forces FROM_ALBUM; "meiyan" and "magic" must match case exactly
	 * while the other names ignore case, and a trailing slash leaves an empty name so the method
	 * returns.
	 */
	private void parseIntent() {
        final Intent intent = getIntent();
        webEntity = (WebEntity) intent.getSerializableExtra("KEY_WEB_ENTITY");
        if (webEntity != null) {
            WebEntityManager.getInstance().register(webEntity);
        }

		sourceType = intent.getIntExtra("extra_from", FROM_ALBUM);
        final String action = intent.getAction();
        final String dataString = intent.getDataString();

        if (Intent.ACTION_VIEW.equals(action) && dataString != null) {
            sourceName = dataString.substring(dataString.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(sourceName)) {
                return;
            }

            if ("Foto".equalsIgnoreCase(sourceName) || "Photo".equalsIgnoreCase(sourceName)
                    || "Editor".equalsIgnoreCase(sourceName) || "Beautify".equalsIgnoreCase(sourceName)
                    || sourceName.equals("meiyan") || "MagicBrush".equalsIgnoreCase(sourceName) || sourceName.equals("magic")) {
                sourceType = FROM_ALBUM;
            }
        }
    }

	private boolean isPickMode() {
		return sourceType == FROM_PICK;
	}
	
	/**
	 * Without read permission nothing happens. While bucketsLoading is set further calls return,
	 * so a scan is never started while one is flagged as running; the list is cleared before
	 * LoadBucketsTask runs on the thread pool.
	 */
	private void loadBuckets(){
		if(PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
			return;
		}
		if (bucketsLoading) return;
		bucketsLoading = true;
		buckets.clear();
		ThreadPool.execute(new LoadBucketsTask(this));
	}
	
	/**
	 * With saved state, reattaches fragments by the tags they were added under and reloads images
	 * for the saved bucket; only for MODE_BUCKET does it reopen the selector and reach
	 * loadBuckets, where the bucketsLoading guard makes the second call a no-op once the first has
	 * started. Without saved state a new ImageFragment is added and buckets are loaded.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {

			int mode = savedInstanceState.getInt(EXTRA_ALBUM_STATE,MODE_IMAGE);

			currentBucket = (BucketInfo) savedInstanceState.getSerializable(BUCKET_INFO);

			bucketFragment = (BucketFragment) getSupportFragmentManager().findFragmentByTag("BucketFragment");

			imageFragment = (ImageFragment) getSupportFragmentManager().findFragmentByTag("ImageFragment");

			emptyFragment = (EmptyFragment) getSupportFragmentManager().findFragmentByTag("ImageEmptyFragment");

			loadImages();

            if(mode!=MODE_BUCKET){
                return;
            }
            showBucketSelector();
		} else {
            imageFragment = ImageFragment.newInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.album_content, imageFragment, "ImageFragment");
			ft.commitAllowingStateLoss();
		}

        loadBuckets();
	}

	/**
	 * Skips null and a bucket with the same directory ID and last-modified time as the current
	 * one; a same-directory bucket with a different time still reloads. Needs titleCheckBox bound
	 * in onCreate.
	 */
	private void setCurrentBucket(BucketInfo bucket) {
        if (bucket == null ||
                (currentBucket != null &&
                        (bucket.getDirID().equals(currentBucket.getDirID()) &&
                                bucket.getLastModified() == currentBucket.getLastModified()))
                ) {
            return;
        }
        currentBucket = bucket;
        titleCheckBox.setText(currentBucket.getDirName());
        loadImages();
    }

	void showConfirmDialog(ImageItem imageInfo, String msg) {
        AppTools.showThreeButtonDialog(this, null, msg, getString(R.string.ok),
                new AlbumConfirmListener(this, imageInfo), getString(R.string.cancel),
                new AlbumDismissListener(this), null, false);
	}

    /**
     * The permission check and busy check run before the flag is set, and the progress dialog is
     * created lazily and shared with loadImages. If the activity is finishing the flag stays set
     * and nothing is decoded; a null item leaves the flag clear.
     */
    private void processImage(final ImageItem item) {

        if (PermissionUtils.checkPermission(AlbumActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ToastUtils.showToast(AlbumActivity.this, R.string.storage_permission_tip);
            return;
        }

        // 避免相二次点击
        if (imageClickBusy) return;

        if (item != null) {
            imageClickBusy = true;
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createProgressDialog(this,
                        getString(R.string.toast_please_later), false);
            }
            if (isFinishing()) {
                return;
            }
            loadingDialog.show();
            ThreadUtils.runInBackground(new ThumbnailDecodeTask(this, item));
        }
    }

    /**
     * Returns the chosen image to the caller in pick mode, otherwise opens it for beautifying.
     */
    final void onImageChosen(ImageItem imageInfo) {
        // Clearing the flag here lets the next tap through once a decode has delivered its result.
        imageClickBusy = false;
        if (isPickMode()) {
            Intent intent = new Intent();
            intent.setData(imageInfo.getUri());
            this.setResult(RESULT_OK, intent);
            this.finish();
        } else if (sourceType == FROM_ALBUM) {
            Intent intent = new Intent(this, BeautyMainActivity.class);
            intent.putExtra("EXTRA_IMAGE_PATH", MediaStoreHelper.getImagePathFromUri(this, imageInfo.getUri()));
            Bundle bundle = new Bundle();
            if (null != webEntity && !webEntity.isHasPush()) {
                bundle.putSerializable("KEY_WEB_ENTITY", webEntity);
            }
            intent.putExtras(bundle);
            startActivity(intent);
            // Clearing flurryLogged makes onResume log the page event again when the user comes
            // back.
            flurryLogged = false;
        }
    }

	/**
	 * Outside pick mode, brings NavigationActivity forward with CLEAR_TOP and SINGLE_TOP, which
	 * reuses an existing instance and removes activities above it; in pick mode only this activity
	 * finishes.
	 */
	private void doBack() {
		finish();
        if (!isPickMode()) {
			Intent naIntent = new Intent(this, NavigationActivity.class);
			naIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(naIntent);
		}
		TransitionUtils.overridePushDownTransition(this);
	}

	/**
	 * Starts the fragment's hide animation and schedules HideViewRunnable 300 ms later on the main
	 * handler, while unchecking the title box and resetting albumState happen at once. Requires
	 * bucketFragment to be non-null. Always returns true.
	 */
	public boolean hideBucketSelector() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(0, R.anim.up_300_1);
		mHandler.postDelayed(new HideViewRunnable(this), 300L);
		bucketFragment.hideWithAnimation();
        if(titleCheckBox.isChecked()){
            titleCheckBox.setChecked(false);
        }
        albumState = MODE_IMAGE;
		return true;
	}

	boolean bucketsLoading = false;
	boolean imagesLoading = false;
	boolean firstLoad = true;

	/**
	 * Guarded by imagesLoading like loadBuckets; clears images and shows the shared progress
	 * dialog, unless finishing, before ListLoadTask runs in the background.
	 */
	public void loadImages() {
		if (imagesLoading)  return;
		imagesLoading = true;
		images.clear();
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this, getString(R.string.toast_please_later), false);
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
        ThreadUtils.runInBackground(new ListLoadTask(this));
	}
	
	/**
	 * Returns early in MODE_EMPTY, so repeated calls add no transactions; the empty fragment is
	 * added once under the tag restoreState looks up, later only shown, and the bucket fragment is
	 * hidden.
	 */
	public void showEmptyView(){
		if(albumState==MODE_EMPTY) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(emptyFragment == null){
        	emptyFragment = new EmptyFragment();
        	ft.add(R.id.album_content, emptyFragment, "ImageEmptyFragment");
        }else{
        	ft.show(emptyFragment);
        }
        if (bucketFragment != null) {
            ft.hide(bucketFragment);
        }
        ft.commitAllowingStateLoss();
        albumState = MODE_EMPTY;
	}

	/**
	 * Adds the bucket fragment on first use with a slide-down animation, shows it, makes the
	 * selector container visible, refreshes buckets and enters MODE_BUCKET.
	 */
	public void showBucketSelector() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.down_300_1, 0);
		if (bucketFragment == null) {
			bucketFragment = BucketFragment.newInstance();
			ft.add(R.id.album_selector_content, bucketFragment, "BucketFragment");
			ft.commitAllowingStateLoss();
            bucketFragment.showWithAnimation();
        } else {
            bucketFragment.showWithAnimation();
		}
        albumSelector.setVisibility(View.VISIBLE);
        loadBuckets();
        albumState = MODE_BUCKET;
	}

	/**
	 * Same branches as onImageChosen, but no web entity is forwarded and imageClickBusy is not
	 * cleared.
	 */
	public void returnImage(ImageItem imageInfo) {
		if (sourceType == FROM_PICK) {
			Intent intent = new Intent();
			intent.setData(imageInfo.getUri());
			this.setResult(RESULT_OK, intent);
			this.finish();
		} else if (sourceType == FROM_ALBUM) {
			Intent intent = new Intent(this, BeautyMainActivity.class);
			String imgPath = MediaStoreHelper.getImagePathFromUri(this, imageInfo.getUri());
			intent.putExtra("EXTRA_IMAGE_PATH", imgPath);
			startActivity(intent);
			flurryLogged = false;
		}
	}

	@Override
    public void onImageClick(ImageItem item, int position) {
        if (sourceType == FROM_PICK) {
            FirebaseEventLogger.logEvent(this, "selfie_to_album_quickbeautify");
        }
        processImage(item);
    }

	@Override
	public void onClick(View v) {
        if (ClickThrottle.checkThrottle(500L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                doBack();
                break;
			case R.id.album_selector:
				// Tapping the selector backdrop only unchecks the title box; the checkbox listener
				// set in onCreate reacts to that change.
				titleCheckBox.setChecked(false);
				break;
            default:
                break;
        }
    }

    /**
     * Before hiding, the current bucket is matched against the fresh list so a changed bucket
     * reloads its images.
     */
    public void setBucketSelectorVisible(boolean visible) {
        if (visible) {
            showBucketSelector();
        } else {
            selectCurrentBucket();
            hideBucketSelector();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, TAG+" onCreate----------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_main);
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleCheckBox = findViewById(R.id.cb_album_title);
		titleCheckBox.setOnCheckedChangeListener(new AlbumCheckedListener(this));
		albumSelector = findViewById(R.id.album_selector);
		albumSelector.setOnClickListener(this);
        // parseIntent runs first so sourceType and webEntity are set before any fragment or load
        // starts.
        parseIntent();

		if (PermissionUtils.checkPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			restoreState(savedInstanceState);
		} else {
            // The saved bundle is kept so onRequestPermissionsResult can restore with it once
            // request code 1 is granted.
            pendingState = savedInstanceState;
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					1);
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, TAG+" onDestroy----------");
		if (webEntity != null) {
			WebEntityManager.getInstance().unregister(webEntity);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while the selector is open only unchecks the title box; otherwise it leaves as
			// doBack does. Returns false for every key.
			if (albumState == MODE_BUCKET) {
                titleCheckBox.setChecked(false);
			} else {
				doBack();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.paused = true;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Restores with the state held since onCreate, then drops it; a denial shows
                    // the storage permission dialog instead.
                    restoreState(pendingState);
                    pendingState = null;
                } else {
                    AppTools.showStoragePermissionDialog(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Logged once until onImageChosen or returnImage clears the flag when opening the editor.
		if (!flurryLogged) {
			FlurryAgent.logEvent(getString(R.string.flurry_choose_photo_page));
			flurryLogged = true;
		}
		// Only a resume after a pause reloads, choosing buckets or images by the current mode, and
		// resets the image fragment's first-load state.
		if (paused) {
			paused = false;
            if (albumState == MODE_BUCKET) {
               loadBuckets();
            } else {
                loadImages();
             }
            if (imageFragment != null) {
                imageFragment.resetFirstLoad();
            }
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_ALBUM_STATE, albumState);
		 outState.putSerializable(BUCKET_INFO, currentBucket);
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
	}

}
