/*
 * Skin-tone panel: onCreate loads the tone list from a plist and selects the first entry, and a
 * horizontal list shows a swatch per tone with a marker on the selected one. A seek bar adjusts
 * the tone's alpha, and notifyHostReady starts a load task. applyTones sends the tone id and its
 * alpha divided by 100 to SkinMaskController and switches contrast on or off. Pausing shows the
 * original, and readiness triggers a redraw; applying or cancelling builds report values for the
 * selection.
 */
package app.beauty.panel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.data.TonesEntity;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.utils.MenuHeightHelper;
import com.renvozo.beautyplusme.beautify.widget.MTLinearLayoutManager;
import com.renvozo.beautyplusme.filter.group.FilterGroupLoader;
import app.beautify.scrawl.SkinMaskController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 肤色
 */

public class TonesFragment extends BaseGLFragment {
    RecyclerView tonesList;
    TonesAdapter adapter;
    MTLinearLayoutManager layoutManager;
    SeekBar alphaSeekBar;
    /**
     * Null until assigned; applyTones checks for that, while onAllReady and onPauseView need it
     * already set.
     */
    SkinMaskController filterController;
    int selectedIndex = 0;
    private List<TonesEntity> tonesData;
    /**
     * The selected tone, shared with the adapter, which marks the matching row by equals; it stays
     * null if the list loads empty.
     */
    TonesEntity selectedTones;
    /**
     * Created with the fragment and attached to the seek bar in onCreateView.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new ToneSeekBarListener(this);

    /**
     * Builds the choose and process values; the process value is the id, '+', and the alpha
     * divided by ten with integer division, so an alpha of 75 gives id+7. Nothing is built without
     * a selection or an id.
     */
    private void reportChoose() {
        if (selectedTones != null) {
            Map<String, String> hashMap = new HashMap<>();
            if (!TextUtils.isEmpty(selectedTones.mTonesStaticsId)) {
                hashMap.put(getString(R.string.mt_tonesyes_choose_k), selectedTones.mTonesStaticsId);
                hashMap.put(getString(R.string.mt_tonesyes_process_k), selectedTones.mTonesStaticsId + "+" + String.valueOf(selectedTones.mTonesAlpha / 10));
            }
        }
    }

    /**
     * Builds the same pair as reportChoose, but runs after cancelling instead of applying.
     */
    private void reportProcess() {
        if (selectedTones != null) {
            Map<String, String> hashMap = new HashMap<>();
            if (!TextUtils.isEmpty(selectedTones.mTonesStaticsId)) {
                hashMap.put(getString(R.string.mt_tonesyes_choose_k), selectedTones.mTonesStaticsId);
                hashMap.put(getString(R.string.mt_tonesyes_process_k), selectedTones.mTonesStaticsId + "+" + String.valueOf(selectedTones.mTonesAlpha / 10));
            }
        }
    }

    /**
     * The controller takes alpha as a fraction (80 becomes 0.8), while applyAlpha takes the raw
     * value; without a controller, neither is called.
     */
    void applyTones(@NonNull TonesEntity tonesEntity) {
        if (filterController != null) {
            filterController.applyMask(tonesEntity.mTonesId, (float) tonesEntity.mTonesAlpha / 100);
            //应用透明度
            applyAlpha(tonesEntity.mTonesAlpha);
        }
    }

    /**
     * Sets the GL view on the new fragment before returning it.
     */
    public static BaseGLFragment create(MTGLSurfaceView glSurfaceView) {
        BaseGLFragment glFragment = new TonesFragment();
        glFragment.setGlView(glSurfaceView);
        return glFragment;
    }

    @Override
    protected void onAllReady() {
        filterController.showRedraw();
    }

    /**
     * Skipped without an activity; the load task is not cancellable by the back key.
     */
    public void startApplyTask() {
        if (activity == null)
            return;
        ToneLoadTask applyTask = new ToneLoadTask(TonesFragment.this, activity, false);
        applyTask.startTask();
    }

    /**
     * Zero disables contrast; any other value enables it.
     */
    public void applyAlpha(int progress) {
        if (progress != 0) {
            setContrastEnabled(true);
        } else {
            setContrastEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tonesData = FilterGroupLoader.loadTones("beauty_tones_asia.plist");
        if (tonesData != null && !tonesData.isEmpty())
            selectedTones = tonesData.get(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.beauty_tones_fragment, container, false);
        tonesList = root.findViewById(R.id.rv_beauty_tones_list);
        layoutManager = new MTLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tonesList.setLayoutManager(layoutManager);
        adapter = new TonesAdapter();
        tonesList.setAdapter(adapter);
        alphaSeekBar = root.findViewById(R.id.sb_beauty_tones_alpha);
        alphaSeekBar.setSaveEnabled(false);
        alphaSeekBar.setOnSeekBarChangeListener(seekListener);
        MenuHeightHelper.applyStoredMenuHeight(root.findViewById(R.id.rl_bottom_menu_bar));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.beauty_main_tones);
        setHelpVisible(false);
        if (selectedTones != null)
            alphaSeekBar.setProgress(selectedTones.mTonesAlpha);
    }

    @Override
    public void notifyHostReady() {
        super.notifyHostReady();
        startApplyTask();
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        reportChoose();
    }

    @Override
    protected void cancelChanges() {
        super.cancelChanges();
        reportProcess();
    }

    @Override
    protected void onPauseView() {
        filterController.showOriginal();
    }


    class TonesAdapter extends RecyclerView.Adapter<TonesViewHolder> {
        private TonesAdapter() { }

        /**
         * Gives ToneClickListener access to the enclosing fragment.
         */
        TonesFragment fragment() {
            return TonesFragment.this;
        }

        @Override
        public TonesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.beauty_tones_item, parent, false);
            return new TonesViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TonesViewHolder holder, int position) {
            TonesEntity entity = getItem(position);
            holder.colorView.setBackgroundColor(Color.TRANSPARENT);
            holder.selectedView.setVisibility(View.GONE);
            if (entity != null) {
                holder.colorView.setBackgroundColor(entity.mTonesColor);
                if (selectedTones.equals(entity)) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                }
            }
            holder.itemView.setOnClickListener(new ToneClickListener(this, entity, position));
        }

        /**
         * Returns null outside 0..size-1; with 5 tones, position 4 is the last valid one and 5
         * gives null.
         */
        public TonesEntity getItem(int position) {
            if (tonesData == null || position < 0 || position > tonesData.size() - 1) {
                return null;
            }
            return tonesData.get(position);
        }

        @Override
        public int getItemCount() {
            if (tonesData == null || tonesData.isEmpty()) return 0;
            return tonesData.size();
        }
    }

    /**
     * Holds the swatch view and the selection marker for one tone row.
     */
    class TonesViewHolder extends RecyclerView.ViewHolder {
        private View colorView;
        private RelativeLayout selectedView;

        public TonesViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.v_beauty_tones_color);
            selectedView = itemView.findViewById(R.id.rl_beauty_tones_selected);
        }
    }
}
