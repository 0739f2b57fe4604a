/*
 * Runs a screen where the user paints a mosaic effect over the current image-stack bitmap with a
 * native GL pen, picks a mosaic material from a horizontal list, and either applies the result or
 * leaves. A view model supplies the material list, the selection, download progress, purchase
 * requests and network errors as live data, and the activity's observers turn these into adapter
 * updates and pen setup through applyMaterial. Pen callbacks can fire off the main thread, so they
 * post message codes to a weakly held handler. That handler recomputes the undo, redo and compare
 * buttons on the main thread. On apply, the pen output is saved asynchronously, pushed onto the
 * shared image stack with usage statistics, and the activity finishes with RESULT_OK.
 */
package com.elrovio.beautymain.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import core.base.helper.AppInitUtil;
import core.base.helper.FeatureGateUtil;
import core.base.helper.LaunchTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elrovio.beautymain.data.BeautyDataEntity;
import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.utils.StatusBarUtils;
import com.elrovio.beautymain.viewmodel.MosaicViewModel;
import com.elrovio.beautymain.widget.AimingChooseView;
import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.databinding.MosaicActivityBinding;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.SubscribeHelper;
import com.elrovio.util.ThreadUtils;
import com.elrovio.widget.ChooseThumbView;
import com.elrovio.widget.CircleDownloadProgressView;
import com.elrovio.widget.LoadingDialog;
import com.elrovio.widget.dialog.PurchaseDialogFragment;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.mtlab.beautyplus.magicpen.MagicPenCallback;
import com.renvozo.mtlab.beautyplus.magicpen.MtPenGLSurfaceView;
import com.renvozo.mtlab.beautyplus.system.MTlabLibraryConfig;
import com.elrovio.billing.activity.SubscribeActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MosaicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes sent through postMessage. MSG_RESET_BUTTONS hides every edit button, while the
     * other two both recompute button state from the pen view.
     */
    private static final int MSG_RESET_BUTTONS = 0;
    private static final int MSG_UPDATE_BUTTONS = 1;
    private static final int MSG_REFRESH = 4;

    private static final int CHECK_POSITION_DEFAULT = 2;
    private static final int CHECK_POSITION_THIRD = 3;
    private static final int CHECK_POSITION_SIXTH = 6;
    private static final int CHECK_POSITION_SEVENTH = 7;
    /**
     * Intent extra holding the material id that selectDefaultItem preselects. If it is absent or
     * empty, the first material is used.
     */
    public static final String EXTRA_DEFAULT_SELECT_ID = "DEFAULT_SELECT_ID";

    /**
     * Request code used to launch the subscribe screen. onActivityResult matches it to spot a
     * successful purchase.
     */
    private static final int REQUEST_PURCHASE = 73;
    /**
     * Built lazily on the first apply that has strokes, then reused on later applies.
     */
    private Dialog mWaitingDialog;
    private MosaicActivityBinding mosaicBinding;
    MosaicViewModel viewModel;
    MosaicAdapter adapter;
    PurchaseDialogFragment purchaseDialog;

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep it alive.
     * The Handler is created in initViews on the main thread, so updateButtons always runs there.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<MosaicActivity> activityRef;

        public ActivityHandler(MosaicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MosaicActivity activity = activityRef.get();
            // A message that arrives after the activity is collected or finishing is dropped
            // instead of touching its views.
            if (activity != null && !activity.isFinishing()) {
                activity.updateButtons(msg);
            }
        }
    }

    /**
     * Gives the name stored on the image-stack entry: the material id, or a fixed fallback literal
     * when no material was selected.
     */
    private String getMosaicName(BeautyDataEntity material) {
        return material != null ? material.getMaterialId() : "无";
    }
    private ActivityHandler handler = null;

    /**
     * Puts 11dp outside the first and last items and 3.5dp on each inner side. Neighbouring
     * thumbnails therefore end up 7dp apart.
     */
    private final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
            int edge = DensityUtil.dpToPx(parent.getContext(), 11.0f);
            int middle = DensityUtil.dpToPx(parent.getContext(), 3.5f);
            if (itemPosition == 0) {
                outRect.set(edge, 0, middle, 0);
            } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.set(middle, 0, edge, 0);
            } else {
                outRect.set(middle, 0, middle, 0);
            }
        }
    };

    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only user presses on the eraser count. Calls to setChecked from code, such as the
            // one in the selection observer, pass through without effect because the button is not
            // pressed.
            if (!buttonView.isPressed() || buttonView.getId() != mosaicBinding.cbEraser.getId()) {
                return;
            }
            // The eraser cannot be turned on before anything has been drawn, so the check is
            // undone.
            if (!mosaicBinding.penView.hasProcess()) {
                mosaicBinding.cbEraser.setChecked(false);
                return;
            }
            if (isChecked) {
                if (adapter != null) {
                    adapter.selectItem(null);
                }
            }
            // Turning the eraser on clears the list highlight and loads the view model's default
            // material as the pen. Turning it off reloads the material that is still selected in
            // the view model.
            applyMaterial(isChecked ? viewModel.getDefaultMaterial() : viewModel.getSelectedLiveData().getValue());
        }
    };

    /**
     * Reconfigures the pen for a material, which must be non-null. A download state of 0 is passed
     * as the boolean flag to initMosaicPen. The stored strength level and pen size are then
     * restored, so switching materials keeps the size the user chose.
     */
    private void applyMaterial(BeautyDataEntity material) {
        mosaicBinding.penView.initMosaicPen(
            material.getMaterialPath(),
            material.getConfigPath(),
            material.getDownloadState() == 0,
            material.getPenType(),
            material.getPenScale(),
            penSizeListener
        );
        mosaicBinding.aimingChooseView.setCheckPosition(viewModel.getStrengthLevel());
        mosaicBinding.penView.setPenSize(viewModel.getStrength());
    }


    private final ChooseThumbView.OnCheckedPositionListener thumbListener = new ChooseThumbView.OnCheckedPositionListener() {
        @Override
        public void onDragProgress(float progress) {
            //将进度映射到[0.2, 1]区间
            float strength = progress * 0.8f + 0.2f;
            mosaicBinding.penView.setPenSize(strength);
            mosaicBinding.penView.setMtPenSize(strength);
            viewModel.setStrength(strength);
        }

        @Override
        public void onPositionSelected(int position) {
            // Maps a discrete position to a size in fifths. Position 2 gives 3 / 5 = 0.6, and
            // position 4 gives 1.0.
            float strength = (position + 1) / 5f;
            mosaicBinding.penView.setPenSize(strength);
            mosaicBinding.penView.setMtPenSize(strength);
            viewModel.setStrength(strength);
        }

        @Override
        public void onStop() {

        }
    };

    private final AimingChooseView.OnAimingChooseListener aimingListener = new AimingChooseView.OnAimingChooseListener() {
        @Override
        public void onAimingSelected(int id) {
            // Maps the aiming id to quarters. Id 2 gives 0.5 and id 4 gives 1.0. Both pen size
            // setters get the value, and the view model keeps it for applyMaterial.
            float strength = id / 4f;
            mosaicBinding.penView.setPenSize(strength);
            mosaicBinding.penView.setMtPenSize(strength);
            viewModel.setStrength(strength);
        }
    };

    /**
     * Consumes every event and sets the pressed state by hand, so the original image shows only
     * while the compare button is held. ACTION_CANCEL is handled as well, so the effect view comes
     * back if the gesture is interrupted.
     */
    private final View.OnTouchListener touchListener = (view, event) -> {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
            startDrawing();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
            stopDrawing();
        }
        return true;
    };

    /**
     * Runs once the pen configuration has loaded. It reapplies the stored strength, because
     * initMosaicPen loads the config asynchronously.
     */
    private final MtPenGLSurfaceView.ConfigLoadCallback penSizeListener = () -> mosaicBinding.penView.setMtPenSize(viewModel.getStrength());
    private final MagicPenCallback penCallback = new MagicPenCallback() {
        @Override
        public void onSurfaceReady() {
            // Surface readiness goes through the same refresh path as a finished stroke, so the
            // buttons reflect the pen's state from the start.
            onStrokeFinished();
        }

        @Override
        public void onPenCleared() {
            postMessage(MSG_RESET_BUTTONS);
        }

        @Override
        public void onStrokeFinished() {
            postMessage(MSG_REFRESH);
        }

        @Override
        public void onPenStart() {
        }

        @Override
        public void onPenEnd() {
        }
    };

    /**
     * Materials are loaded from XML before the observers attach. Each material list emission
     * builds a new adapter, so the selection and update observers below expect the adapter to
     * exist already.
     */
    private void observeViewModel() {
        viewModel.loadMaterialsFromXml(this, R.xml.plist_mosaic);
        viewModel.getMaterialsLiveData().observe(this, it -> {
            adapter = new MosaicAdapter(it);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mosaicBinding.rvMosaic.setLayoutManager(manager);
            RecyclerView.ItemAnimator animator = mosaicBinding.rvMosaic.getItemAnimator();
            // Change animations are turned off, so the frequent notifyItemChanged calls during
            // downloads rebind rows without a cross-fade.
            if (animator != null && mosaicBinding.rvMosaic.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) mosaicBinding.rvMosaic.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            mosaicBinding.rvMosaic.setHasFixedSize(true);      //设置固定大小

            mosaicBinding.rvMosaic.setAdapter(adapter);
            // Selection is chosen only after the adapter is attached, because selectDefaultItem
            // calls adapter.selectItem.
            selectDefaultItem(it);
        });

        viewModel.getSelectedLiveData().observe(this, it -> {
            if (it == null) {
                return;
            }
            // Picking a material leaves eraser mode. The call comes from code, so the eraser
            // listener ignores it.
            mosaicBinding.cbEraser.setChecked(false);
            adapter.selectItem(it);
            applyMaterial(it);
        });

        viewModel.getUpdatedLiveData().observe(this, it -> {
            if (it == null)
                return;
            // A material whose download state becomes 1 while it is the current index gets
            // selected and highlighted, and the whole list is rebound. Any other update refreshes
            // only that row, using its stored position.
            if (it.getDownloadState() == 1 &&
                it.getPosition() == viewModel.getCurrentIndex()) {
                viewModel.selectMaterial(it.getPosition(), it);
                adapter.selectItem(it);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(it.getPosition());
            }
        });
        viewModel.getDownloadingLiveData().observe(this, it -> {
            if (it != null) {
                adapter.refreshItem(it);
            }
        });
        viewModel.getRequestLiveData().observe(this,  it -> {
            if (null != it){
                showPurchaseDialog(it, new PurchaseDialogFragment.OnPurchaseListener() {
                    @Override
                    public void onPurchase(BeautyDataEntity material) {
                        // A purchase opens the subscribe screen for that material. The result
                        // comes back through onActivityResult with REQUEST_PURCHASE.
                        SubscribeActivity.launchForResult(MosaicActivity.this, REQUEST_PURCHASE, material.getMaterialId());
                    }
                }, new PurchaseDialogFragment.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        viewModel.getNetworkErrorLiveData().observe(this, it ->{
           // Reacts only to a true value, so null or false emissions show nothing.
           if (null!=it&&it){
               AlertDialogUtils.showNetworkError((Context) MosaicActivity.this);
           }
        });
    }

    /**
     * Does nothing before initViews has created the handler. Messages are queued rather than run
     * inline, so pen callbacks never touch views directly.
     */
    private void postMessage(int what) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            handler.sendMessage(msg);
        }
    }

    private void initViews() {
        StatusBarUtils.fitTopView(this, mosaicBinding.topBar);
        // A failure to initialise the native library is printed and setup continues.
        try {
            MTlabLibraryConfig.init(this, PathUtils.getModelPath(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view model and handler are created here, before any listener that uses them is
        // registered. onCreate also relies on this order, because observeViewModel needs
        // viewModel.
        viewModel = ViewModelProviders.of(this).get(MosaicViewModel.class);
        handler = new ActivityHandler(this);

        mosaicBinding.ibtnBeautyCancel.setOnClickListener(this);
        mosaicBinding.ibtnBeautyApply.setOnClickListener(this);
        // Undo and redo start disabled. They are enabled only once the pen reports a finished
        // stroke through MSG_REFRESH.
        mosaicBinding.ibtnUndo.setEnabled(false);
        mosaicBinding.ibtnRedo.setEnabled(false);
        mosaicBinding.ibtnUndo.setOnClickListener(this);
        mosaicBinding.ibtnRedo.setOnClickListener(this);
        mosaicBinding.penView.setBackgroundColor(Color.TRANSPARENT);
        mosaicBinding.penView.setCallback(penCallback);

        // The pen edits the bitmap currently on top of the shared image stack.
        mosaicBinding.penView.setImage(ImageStackHelper.getInstance().getCurrentBitmap());
        mosaicBinding.chooseThumbView.setVisibility(View.GONE);
        mosaicBinding.aimingChooseView.setVisibility(View.VISIBLE);
        // The aiming view is the size control shown here, starting at position 2. The thumb slider
        // is hidden.
        mosaicBinding.aimingChooseView.setCheckPosition(CHECK_POSITION_DEFAULT);
        mosaicBinding.aimingChooseView.setOnAimingChooseListener(aimingListener);

        mosaicBinding.cbEraser.setOnCheckedChangeListener(checkedChangeListener);

        mosaicBinding.ibtnCompare.setOnTouchListener(touchListener);
        // When a stroke starts with a non-default material current, that material's id is added to
        // the view model's purchased ids and an unlock is recorded. applyResult later reports
        // both.
        mosaicBinding.penView.setOnScrawlStartListener(() -> {
            if (viewModel.getMaterials().size() > 0) {
                if (viewModel.getMaterials().get(viewModel.getCurrentIndex()) != null) {
                    if (!viewModel.isDefaultSelected()) {
                        viewModel.addPurchasedId(viewModel.getMaterials().get(viewModel.getCurrentIndex()).getMaterialId());
                        viewModel.recordUnlock();
                    }
                }
            }
        });
    }

    private void redo() {
        if (!mosaicBinding.penView.canRedo()) {
            return;
        }
        // Redo and undo finish asynchronously. Their callback posts MSG_REFRESH so the buttons
        // match the new history.
        mosaicBinding.penView.redo(() -> postMessage(MSG_REFRESH));
    }

    private void undo() {
        if (!mosaicBinding.penView.canUndo()) {
            return;
        }
        mosaicBinding.penView.undo(() -> postMessage(MSG_REFRESH));
    }

    /**
     * 按下对比按钮，显示原图
     */
    private void startDrawing() {
        mosaicBinding.penView.showOriginalTexture(true);
    }

    /**
     * 松开对比按钮，显示效果图
     */
    private void stopDrawing() {
        mosaicBinding.penView.showOriginalTexture(false);
    }

    /**
     * Purchases are reset first, and the selected material is read now so the asynchronous save
     * callback names the material that was active at apply time. Without any strokes the activity
     * finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
     */
    protected void applyResult() {
        viewModel.resetPurchases();
        BeautyDataEntity value = viewModel.getSelectedLiveData().getValue();
        if (mosaicBinding.penView.hasProcess()) {
            LaunchTracker.setPurchasedIds(viewModel.getPurchasedIds());
            LaunchTracker.setUnlockResults(viewModel.getUnlockResults());
            LaunchTracker.setVideoRewarded(viewModel.isVideoRewarded());
            HashMap<String, String> kvMap = new HashMap<>(16);
            StringBuilder appIdsBuilder = new StringBuilder();
            StringBuilder resultBuilder = new StringBuilder();
            // Ids are joined with commas and results with plus signs. The last delimiter is then
            // deleted, so ids "a" and "b" become "a,b".
            for (String appId : LaunchTracker.getPurchasedIds()) {
                appIdsBuilder.append(appId);
                appIdsBuilder.append(",");
            }
            for (String result : LaunchTracker.getUnlockResults()) {
                resultBuilder.append(result);
                resultBuilder.append("+");
            }
            // The event is logged only when both lists produced text, and the two maps use the
            // escaped key strings as they are.
            if (appIdsBuilder.length() > 0 && resultBuilder.length() > 0) {
                kvMap.put("\u9a6c\u8d5b\u514b\u7d20\u6750id", appIdsBuilder.delete(appIdsBuilder.length() - 1, appIdsBuilder.length()).toString());
                kvMap.put("\u662f\u5426\u5df2\u8d2d\u4e70", resultBuilder.delete(resultBuilder.length() - 1, resultBuilder.length()).toString());
                StatisticsAgent.logEvent("mosaicyes", kvMap);
            }
            if (mWaitingDialog == null) {
                // The dialog cannot be cancelled, so the user cannot leave while the bitmap is
                // being saved.
                mWaitingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                    .setStyle(R.style.waitingDialog)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
            }
            if (!mWaitingDialog.isShowing()) mWaitingDialog.show();
            mosaicBinding.penView.saveBitmap(new MtPenGLSurfaceView.NativeBitmapCallback() {
                @Override
                public void onNativeBitmap(NativeBitmap nativeBitmap) {
                    // The saved bitmap is pushed as a new stack entry with edit type 44 and the
                    // mosaic name, so the caller sees it as the current image.
                    ImageStackModel model = new ImageStackModel("MOSAIC");
                    model.setEditType(44);
                    model.setMosaicName(getMosaicName(value));
                    ImageStackHelper.getInstance().pushBitmap(nativeBitmap, true, model);
                    // Dismissing the dialog and finishing are posted to the UI thread.
                    ThreadUtils.runOnUiThread(() -> {
                        if ((mWaitingDialog != null) && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        setResult(RESULT_OK);
                        finish();
                    });
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 返回控制
     */
    protected void confirmExit() {
        viewModel.resetPurchases();
        if (mosaicBinding.penView.hasProcess()) {
            AlertDialogUtils.showConfirmDialog(getString(R.string.alert_dialog_img_edit_back_title), getString(R.string.exit),
                dialog -> {
                    dialog.dismiss();
                    finish();
                }, getString(com.renvozo.effects.R.string.cancel));
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than a successful purchase are forwarded to the purchase dialog, which may
        // have started its own flow.
        if (requestCode != REQUEST_PURCHASE || resultCode != RESULT_OK) {
            if (purchaseDialog != null) {
                purchaseDialog.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (viewModel.getMaterialsLiveData().getValue() != null) {
                if (purchaseDialog != null) {
                    // dismissAllowingStateLoss is used because onActivityResult can run after
                    // state has been saved, when a plain dismiss would throw.
                    purchaseDialog.dismissAllowingStateLoss();
                }
                List<BeautyDataEntity> materials = viewModel.getMaterialsLiveData().getValue();
                // Reselecting the current material after purchase reapplies it to the pen through
                // the selection observer. The list highlight is set only if its download state is
                // 1.
                viewModel.selectMaterial(viewModel.getCurrentIndex(), materials.get(viewModel.getCurrentIndex()));
                if (adapter != null && materials.get(viewModel.getCurrentIndex()).getDownloadState() == 1) {
                    adapter.selectItem(materials.get(viewModel.getCurrentIndex()));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        // Clicks closer together than 300ms are ignored, so repeated taps do not undo twice or
        // start two saves.
        if (ClickThrottle.isFastClick(300L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ibtn_undo:
                undo();
                break;
            case R.id.ibtn_redo:
                redo();
                break;
            case R.id.ibtn_beauty_apply:
                applyResult();
                break;
            case R.id.ibtn_beauty_cancel:
                confirmExit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews, which reads every view from it.
        mosaicBinding = DataBindingUtil.setContentView(this, R.layout.mosaic_activity);
        initViews();
        observeViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued button messages so none of them run after destruction.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        // When the activity is finishing, one more render is requested before the pause is passed
        // on.
        if (isFinishing() && mosaicBinding.penView != null) {
            mosaicBinding.penView.requestRender();
        }
        super.onPause();
    }

    /**
     * Inner adapter over the view model's material list. It reads viewModel for selection display
     * and click handling. Item ids are positions, so they stay stable only while the list keeps
     * its order.
     */
    class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.ItemViewHolder> {
        private List<BeautyDataEntity> items;
        public void refreshItem(BeautyDataEntity material) {
            if (null == material) {
                return;
            }
            // Uses the position stored on the material rather than looking it up, so that position
            // must have been set first, as the click handler and selectDefaultItem do.
            notifyItemChanged(material.getPosition());
        }
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        private MosaicAdapter(List<BeautyDataEntity> items) {
            this.items = items;
            setHasStableIds(true);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bindThumbnail();
            holder.bindPaidIcon();
            holder.bindDownloadState();
            holder.bindSelectIcon();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mosaic, parent, false);
            return new ItemViewHolder(itemView);
        }

        /**
         * Marks only the entries whose id matches as selected. Passing null clears every flag,
         * because equals(null) is false. The whole list is then rebound.
         */
        public void selectItem(BeautyDataEntity material) {
            for (BeautyDataEntity it : items) {
                it.setSelected(it.getMaterialId().equals(material != null ? material.getMaterialId() : null));
            }
            notifyDataSetChanged();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView paidIcon;
            private ImageView thumbnailView;
            private ImageView selectIcon;
            private ImageView downloadIcon;
            private CircleDownloadProgressView downloadProgress;
            /**
             * Thumbnails loaded over the network get 27dp rounded corners, a pink placeholder and
             * a 53dp override size.
             */
            private RequestOptions requestOptions = new RequestOptions()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(27.0f))))
                .placeholder(R.drawable.radius_28_ffe4e4)
                .override(DensityUtil.dpToPx(53.0f));
            public ItemViewHolder(View itemView) {
                super(itemView);
                paidIcon = itemView.findViewById(R.id.paid_icon);
                thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
                selectIcon = itemView.findViewById(R.id.iv_select);
                downloadIcon = itemView.findViewById(R.id.download_iv);
                downloadProgress = itemView.findViewById(R.id.download_progress);
                itemView.setOnClickListener(v -> {
                    // Clicks are ignored while the holder has no adapter position (-1). Otherwise
                    // the position is stored on the material before selecting, because refreshItem
                    // and the update observer rely on it.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        items.get(position).setPosition(position);
                        viewModel.selectMaterial(position, items.get(position));
                    }
                });
            }

            /**
             * The badge appears only for pay type 1. In subscribe mode a remote mark is loaded
             * with a local fallback image. Otherwise the VIP icon is shown and then hidden if the
             * material's product has already been bought.
             */
            void bindPaidIcon() {
                if (getAdapterPosition() < 0) {
                    return;
                }
                paidIcon.setVisibility(items.get(getAdapterPosition()).getPayType() == 1 ? View.VISIBLE : View.GONE);
                if (items.get(getAdapterPosition()).getPayType() == 1) {
                    if (FeatureGateUtil.isSubscribeMode()) {
                        SubscribeHelper.loadImage(itemView.getContext(), paidIcon,
                            FeatureGateUtil.getSubscribeMarkUrl(), R.drawable.ic_sub_mark,
                            R.drawable.ic_sub_mark);
                    } else {
                        paidIcon.setImageResource(R.drawable.ic_vip_circle);
                        paidIcon.setVisibility(AppInitUtil.isPurchased(items.get(getAdapterPosition()).getProductId()) ? View.GONE : View.VISIBLE);
                    }
                }
            }

            void bindSelectIcon() {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // Hidden while the default material is active, even when the entry's flag is set.
                // INVISIBLE keeps the icon's space so rows do not shift.
                int visibility = !viewModel.isDefaultSelected() && items.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE;
                selectIcon.setVisibility(visibility);
            }

            void bindThumbnail() {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // The tag records which material this row shows. Download state 0 uses a bundled
                // resource, and every other state loads the thumbnail through Glide.
                itemView.setTag(items.get(position).getMaterialId());
                if (items.get(position).getDownloadState() == 0) {
                    thumbnailView.setImageResource(items.get(position).getThumbResId());
                } else {
                    Glide.with(itemView.getContext())
                       .load(items.get(position).getThumbnail())
                       .apply(requestOptions)
                       .into(thumbnailView);
                }
            }

            void bindDownloadState() {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // State 2 shows the progress ring with throttled updates, and state 3 shows the
                // download icon. Every other state hides both.
                if (items.get(position).getDownloadState() == 2) {
                    downloadIcon.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.updateProgressThrottled(items.get(position).getProgress());
                } else if (items.get(position).getDownloadState() == 3) {
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.GONE);
                } else {
                    downloadIcon.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * With no id extra, the first material is highlighted and selected. Otherwise every entry
     * whose id matches gets its position stored and is selected in the view model, but the
     * highlight is skipped for states 2 and 3. If nothing matches, nothing is selected.
     */
    private void selectDefaultItem(@NonNull List<BeautyDataEntity> data) {
        if (getIntent() == null || data == null || data.size() <= 0) {
            return;
        }
        String defaultId = getIntent().getStringExtra(EXTRA_DEFAULT_SELECT_ID);
        if (TextUtils.isEmpty(defaultId)) {
            adapter.selectItem(data.get(0));
            viewModel.selectMaterial(0, data.get(0));
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMaterialId().equals(defaultId)) {
                data.get(i).setPosition(i);
                if (data.get(i).getDownloadState() != 3 &&
                    data.get(i).getDownloadState() != 2) {
                    adapter.selectItem(data.get(i));
                }
                viewModel.selectMaterial(i, data.get(i));
            }
        }
    }

    private void updateButtons(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_BUTTONS:
            case MSG_REFRESH:
                boolean canUndo = mosaicBinding.penView.canUndo();
                boolean canRedo = mosaicBinding.penView.canRedo();
                boolean canAcut = mosaicBinding.penView.hasProcess();

                // Undo and redo are shown whenever any history or drawing exists. After one
                // stroke, for example, canUndo and hasProcess are true, so undo is visible and
                // enabled and redo is visible but disabled. Compare appears only when there is a
                // drawing.
                boolean undoRedoVisibility = canUndo || canRedo || canAcut;
                setButtonState(undoRedoVisibility, canUndo, mosaicBinding.ibtnUndo);
                setButtonState(undoRedoVisibility, canRedo, mosaicBinding.ibtnRedo);
                setButtonState(canAcut, canAcut, mosaicBinding.ibtnCompare);
                break;
            case MSG_RESET_BUTTONS:
                setButtonState(false, false, mosaicBinding.ibtnUndo);
                setButtonState(false, false, mosaicBinding.ibtnRedo);
                setButtonState(false, false, mosaicBinding.ibtnCompare);
                break;
            default:
        }
    }

    /**
     * Hidden buttons use GONE, so they take no space in the bar.
     */
    private void setButtonState(boolean visibility, boolean enable, View v) {
        v.setEnabled(enable);
        v.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void showPurchaseDialog(BeautyDataEntity material, PurchaseDialogFragment.OnPurchaseListener listener, PurchaseDialogFragment.OnDismissListener onDismissListener) {
        // The field is reused when set. Otherwise a dialog already in the fragment manager under
        // the tag is picked up, which covers activity recreation, and only then is a new one
        // built.
        if (purchaseDialog == null) {
            purchaseDialog = (PurchaseDialogFragment) getSupportFragmentManager().findFragmentByTag("MOSAIC-PURCHASE-DIALOG");
            if (purchaseDialog == null) {
                purchaseDialog = new PurchaseDialogFragment.DialogBuilder()
                    .setProductId(material.getProductId())
                    .setAdSlot(R.string.ad_slot_mosaic_rewardedvideo_ad)
                    .setShowAd(true)
                    .setMaterialId(material.getMaterialId())
                    .setPrice(material.getPrice())
                    .setButtonText(FeatureGateUtil.isSubscribeMode() ? ResourceUtils.getString(R.string.mosaic_to_subcribe) : ResourceUtils.getString(R.string.mosaic_to_buy))
                    .setOnDismissListener(onDismissListener)
                    .setOnPurchaseListener(listener)
                    .build();
                // Clears the field when the fragment is destroyed, so the next request builds or
                // finds a fresh dialog.
                purchaseDialog.setOnDestroyCallback(() -> purchaseDialog = null);
            }
        } else {
            // A dialog that already exists is pointed at the new material, and both listeners are
            // replaced.
            purchaseDialog.update(material.getPrice(), material.getProductId(), R.string.ad_slot_mosaic_rewardedvideo_ad, material.getMaterialId());
            purchaseDialog.setOnPurchaseListener(listener);
            purchaseDialog.setOnDismissListener(onDismissListener);
        }
        // The dialog is shown only if it is not already added or visible and state has not been
        // saved. This prevents adding it twice and avoids show throwing after onSaveInstanceState.
        if (!purchaseDialog.isAdded() && !purchaseDialog.isVisible() && !purchaseDialog.isStateSaved()) {
            purchaseDialog.show(getSupportFragmentManager(), "MOSAIC-PURCHASE-DIALOG");
        }
    }
}
