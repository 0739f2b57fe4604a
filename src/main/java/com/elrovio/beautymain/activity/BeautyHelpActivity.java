/*
 * Shows a scrolling help screen for the beauty tools: a header row followed by one card per tool,
 * each with a picture, a title and a tip. Four parallel arrays indexed by tool supply each card.
 * Only the picture array changes at run time, when a version-filtered config map, read from a
 * cache or fetched from a server depending on network type, overwrites slots by feature number and
 * the adapter redraws. onCreate reads the requested tool from the intent before building the list,
 * then scrolls to that tool's card. Failed config loads and failed remote picture loads share one
 * error dialog that shows at most once per activity.
 */
package com.elrovio.beautymain.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.elrovio.beautymain.data.BeautyHelpInfo;
import com.elrovio.beautymain.utils.BeautyHelpConfigLoader;
import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.util.ImageLoader;
import com.elrovio.util.ActivityUtils;
import com.elrovio.widget.CompatShadowToolBar;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.tools.resource.DimenUtil;
import com.renvozo.library.tools.net.NetworkUtil;
import com.renvozo.template.feedback.util.FeedbackUtils;
import com.renvozo.webview.utils.GsonProvider;
import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BeautyHelpActivity extends BaseActivity {
    /**
     * Intent extra read once in onCreate; its int value picks the card the list scrolls to.
     */
    public static final String HELP_TYPE_EXTRA_KEY = "EXTRA_KEY_HELP_TYPE";

    /**
     * Tool types run from 1 to 14 with no gaps. Each value equals both the adapter position of its
     * card and one more than its index in the per-tool arrays.
     */
    public static final int HELP_TYPE_SCALE = 1;
    public static final int HELP_TYPE_SMOOTH = 2;
    public static final int HELP_TYPE_TONES = 3;
    public static final int HELP_TYPE_REMOLD = 4;
    public static final int HELP_TYPE_ACNE = 5;
    public static final int HELP_TYPE_REMOVE_WRINKLE = 6;
    public static final int HELP_TYPE_SLIM = 7;
    public static final int HELP_TYPE_CONTOURING = 8;
    public static final int HELP_TYPE_TALLER = 9;
    public static final int HELP_TYPE_EYES_ENLARGE = 10;
    public static final int HELP_TYPE_NARROW_NOSE = 11;
    public static final int HELP_TYPE_EYES_BRIGHTEN = 12;
    public static final int HELP_TYPE_DARK_CIRCLES = 13;
    public static final int HELP_TYPE_TEETH = 14;

    private ImageView backImageView;
    private RecyclerView recyclerView;
    /**
     * Defaults to smooth, so the list lands on the second card when no type is given.
     */
    private int helpType = HELP_TYPE_SMOOTH;
    private HelpAdapter adapter;
    /**
     * Cleared after the first error dialog, so later failures stay silent for the rest of this
     * activity's life.
     */
    private boolean shouldShowErrorDialog = true;

    /**
     * The four per-tool arrays are read in parallel: index i gives the card for helpIds[i], which
     * equals i + 1. A new tool needs an entry at the same index in every array, and the row count
     * comes from helpIds.length alone.
     */
    private int[] helpIds = new int[]{
            HELP_TYPE_SCALE, HELP_TYPE_SMOOTH, HELP_TYPE_TONES, HELP_TYPE_REMOLD, HELP_TYPE_ACNE,
            HELP_TYPE_REMOVE_WRINKLE, HELP_TYPE_SLIM, HELP_TYPE_CONTOURING, HELP_TYPE_TALLER, HELP_TYPE_EYES_ENLARGE,
            HELP_TYPE_NARROW_NOSE, HELP_TYPE_EYES_BRIGHTEN, HELP_TYPE_DARK_CIRCLES, HELP_TYPE_TEETH};
    /**
     * Resource names, not ids; they are resolved at bind time through getStringByName.
     */
    private String[] titleKeys = new String[]{
            "beauty_help_scale",
            "beauty_main_smooth",
            "beauty_main_tones",
            "beauty_main_remold",
            "beauty_main_acne",
            "beauty_main_remove_wrinkle",
            "beauty_main_slim",
            "beauty_main_countouring",
            "beauty_main_taller",
            "beauty_main_eyes_enlarge",
            "beauty_main_narrow_nose",
            "beauty_main_eyes_brighten",
            "beauty_main_dark_circles",
            "beauty_main_beauty_teeth"
    };
    private String[] tipKeys = new String[]{
            "beauty_submodule_scale_help_tip",
            "beauty_submodule_smooth_help_tip",
            "beauty_submodule_tones_help_tip",
            "beauty_submodule_remold_help_tip",
            "beauty_submodule_acne_help_tip",
            "beauty_submodule_remove_wrinkle_help_tip",
            "beauty_submodule_slim_help_tip",
            "beauty_submodule_countouring_help_tip",
            "beauty_submodule_taller_help_tip",
            "beauty_submodule_eyes_enlarge_help_tip",
            "beauty_submodule_narrow_nose_help_tip",
            "beauty_submodule_eyes_brighten_help_tip",
            "beauty_submodule_dark_circles_help_tip",
            "beauty_submodule_teeth_whiten_help_tip"
    };
    private String[] pictureUrls = new String[]{
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585",
            "drawable://2131231585"};

    /**
     * Returns null if the package lookup throws, and that null still goes to the version check.
     */
    private String getAppVersionName() {
        String versionName = null;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Debug.logError(e);
        }
        return versionName;
    }

    private void initViews() {
        backImageView = findViewById(R.id.beauty_help_back_iv);
        // Closes with no enter animation and a fade-out for this screen.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeautyHelpActivity.this.finish();
                BeautyHelpActivity.this.overridePendingTransition(0, android.R.anim.fade_out);
            }
        });
        recyclerView = findViewById(R.id.beauty_help_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new HelpAdapter(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of dy, returned only when the first visible row cannot be found.
            private int scrollOffset = 0;

            // Estimates the distance scrolled as the number of rows above the first visible one
            // times that row's height, plus the part of it already scrolled off. Example: first
            // visible 2, height 600px and top -150px give 2 * 600 + 150 = 1350.
            private int computeScrollOffset(RecyclerView recyclerView) {
                if (recyclerView != null && recyclerView.getLayoutManager() != null
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    View view = layoutManager.findViewByPosition(firstVisible);
                    if (view != null) {
                        return firstVisible * view.getHeight() - view.getTop();
                    }
                }
                return scrollOffset;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                int computeScrollOffset = computeScrollOffset(recyclerView);
                // The offset divided by the top bar height, capped at 1, scales a shadow of up to
                // 2dp. Example: with a 96px bar and an offset of 48, rate is 0.5 and the shadow
                // gets half of 2dp in pixels; from 96px on it stays at full height.
                float rate = computeScrollOffset / DimenUtil.getDimension(R.dimen.top_bar_height);
                ((CompatShadowToolBar) findViewById(com.renvozo.effects.R.id.topbar))
                        .setShadowHeight((rate > 1 ? 1 : rate) * DensityUtil.dpToPxFloat(2.0F));
            }
        });
        // The adapter is set before the scroll so the target position falls within the item count.
        recyclerView.setAdapter(adapter);
        // helpType is passed straight through as an adapter position. Because of the header row
        // this lands on the right card: tones (3) goes to position 3, which binds array index 2,
        // the tones entry.
        scrollToHelpItem(manager, recyclerView, helpType);
    }

    private String getStringByName(String key) {
        // getIdentifier returns 0 for an unknown name, so getString(0) throws NotFoundException,
        // which is logged and turns into a null result.
        int id = getResources().getIdentifier(key, "string", getPackageName());
        String result = null;
        try {
            result = getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            Debug.logWarning(e);
        }
        return result;
    }

    public void loadHelpInfoFromCache() {
        // The cached config is a JSON object whose values are parsed into BeautyHelpInfo; its keys
        // are not used.
        String json = BeautyHelpConfigLoader.getCachedConfig();
        // An empty or missing cache shows the error dialog and leaves the pictures as they are.
        if (TextUtils.isEmpty(json)) {
            showNetworkErrorDialog(getString(R.string.error_network));
        } else {
            Type type = new TypeToken<HashMap<String, BeautyHelpInfo>>() {
            }.getType();
            Map<String, BeautyHelpInfo> map = GsonProvider.getGson().fromJson(json, type);
            // The version name is read once and checked against each entry's version-control
            // fields.
            String appVersionName = getAppVersionName();
            for (BeautyHelpInfo beautyHelpInfo : map.values()) {
                boolean available = ActivityUtils.isVersionAvailable(beautyHelpInfo.getVersionControl(),
                        appVersionName, beautyHelpInfo.getMaxVersion(), beautyHelpInfo.getMinVersion());
                if (available && beautyHelpInfo.getFeature() >= 1
                        && beautyHelpInfo.getFeature() <= pictureUrls.length) {
                    // Feature numbers map to array slots as feature - 1, so feature 3 writes slot
                    // 2. A feature outside 1..14 is skipped. When two
                    // available entries share a feature, the one iterated last wins, and HashMap
                    // iteration order is unspecified.
                    int index = beautyHelpInfo.getFeature() - 1;
                    pictureUrls[index] = beautyHelpInfo.getPicture();
                }
            }
            // Redraws every row so cards already bound pick up the new picture strings.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_help);
        // This overwrites any earlier setHelpType call and falls back to HELP_TYPE_SMOOTH when the
        // extra is absent. It must run before initViews, which scrolls to this position.
        helpType = getIntent()
                .getIntExtra(HELP_TYPE_EXTRA_KEY, HELP_TYPE_SMOOTH);
        initViews();
        // A network type of 1 fetches the config from the server; any other value uses only the
        // cache.
        boolean wifi = 1 == NetworkUtil.getNetworkType(this);
        if (!wifi) {
            loadHelpInfoFromCache();
        } else {
            loadHelpInfoFromServer();
        }
    }

    public void loadHelpInfoFromServer() {
        String domain;
        // Four URL cases come from the debug and pre-environment flags; only the release, non-pre
        // case prefixes the configured string with getUrlPrefix.
        if (ActivityUtils.isDebug()) {
            //debug
            if (FeedbackUtils.isPreEnvironment()) {
                domain = getString(R.string.beauty_help_url_debug_pre);
            } else {
                domain = getString(R.string.beauty_help_url_debug);
            }
        } else {
            if (FeedbackUtils.isPreEnvironment()) {
                domain = getString(R.string.beauty_help_url_not_debug_pre);
            } else {
                domain = ActivityUtils.getUrlPrefix(this) + getString(R.string.beauty_help_url_not_debug);
            }
        }
        Debug.logDebug("Domain: " + domain);
        BeautyHelpConfigLoader.loadConfig(domain, new BeautyHelpConfigLoader.ConfigLoadCallback() {
            @Override
            public void onError(int code, String msg) {
                // Both callbacks move to the UI thread before touching the dialog, the picture
                // array or the adapter.
                runOnUiThread(() -> {
                    showNetworkErrorDialog(getString(R.string.error_network));
                });
            }

            @Override
            public void onSuccess(Map<String, BeautyHelpInfo> info) {
                runOnUiThread(() -> {
                    String appVersionName = getAppVersionName();
                    for (BeautyHelpInfo beautyHelpInfo : info.values()) {
                        boolean available = ActivityUtils.isVersionAvailable(beautyHelpInfo.getVersionControl(),
                                appVersionName, beautyHelpInfo.getMaxVersion(), beautyHelpInfo.getMinVersion());
                        if (available && beautyHelpInfo.getFeature() >= 1
                                && beautyHelpInfo.getFeature() <= pictureUrls.length) {
                            // Same feature-to-slot mapping as the cached path: feature 1..14 maps
                            // to index 0..13, and anything else is skipped.
                            int index = beautyHelpInfo.getFeature() - 1;
                            pictureUrls[index] = beautyHelpInfo.getPicture();
                        }
                    }
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * Stores the type without scrolling; the list reads helpType only in initViews.
     */
    public void setHelpType(int helpType) {
        this.helpType = helpType;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any config load still running when the screen stops.
        BeautyHelpConfigLoader.cancelLoad();
    }

    private void showNetworkErrorDialog(String msg) {
        // Skipped while the activity is finishing. msg is not passed on; the dialog shows its own
        // network-error text.
        if (shouldShowErrorDialog && !isFinishing()) {
            AlertDialogUtils.showNetworkError((Context) this);
            shouldShowErrorDialog = false;
        }
    }

    public static void scrollToHelpItem(LinearLayoutManager manager, RecyclerView recyclerView, int helpType) {
        // Before the first layout pass no rows are laid out, so both calls return -1 and any type
        // from 1 up takes the last branch.
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (helpType <= first) {
            recyclerView.scrollToPosition(helpType);
        } else if (helpType <= last) {
            // For a target already on screen, its child index is its position minus the first
            // visible position, and scrolling by its top brings it flush with the top. Example:
            // first visible 2 and target 4 use child 2.
            int top = recyclerView.getChildAt(helpType - first).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(helpType);
        }
    }

    public class HelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private RequestOptions requestOptions;

        public HelpAdapter(Context context) {
            this.context = context;
            // The image width is the screen width less 52dp. override with a single value sizes
            // the load as a square of that width, matching the image height set in
            // HelpItemViewHolder.
            int width = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(52.0F);
            requestOptions = new RequestOptions()
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.home_banner_loading_bg)
                    .error(R.drawable.home_banner_loading_bg)
                    .fallback(R.drawable.home_banner_loading_bg)
                    .centerCrop()
                    .transform(new RoundedCorners(DensityUtil.dpToPx(10.0F)))
                    .override(width);
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the strategy header, type 0; every other position is a help card, type
            // 1.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.beauty_help_item, null);
                return new HelpItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.beauty_help_strategy_item, null);
                return new StrategyViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Card rows bind array index position - 1 because of the header; the header needs no
            // binding.
            if (holder instanceof HelpItemViewHolder) {
                ((HelpItemViewHolder) holder).bind(holder.getAdapterPosition() - 1);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Rebinding on attach reloads the image and text each time a card comes back on
            // screen, not only when the adapter binds it.
            if (holder instanceof HelpItemViewHolder) {
                ((HelpItemViewHolder) holder).bind(holder.getAdapterPosition() - 1);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so 14 tools give 15 rows.
            return helpIds.length + 1;
        }


        public class HelpItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView titleView;
            private TextView contentView;

            public HelpItemViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.beauty_help_iv);
                titleView = itemView.findViewById(R.id.beauty_help_title_tv);
                contentView = itemView.findViewById(R.id.beauty_help_text_tv);
                int width = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(52.0F);
                // Height equals the load width so the square image fills the view.
                imageView.getLayoutParams().height = width;
            }

            public void bind(int position) {
                // The picture this load is for: the config may give the row another one meanwhile.
                String picture = pictureUrls[position];
                ImageLoader.with((Activity) context)
                        .load(picture)
                        .apply(requestOptions)
                        .into(new DrawableImageViewTarget(imageView) {

                            @Override
                            public void onLoadFailed(@Nullable Drawable placeholder) {
                                super.onLoadFailed(placeholder);
                                if (!TextUtils.isEmpty(picture)
                                        && picture.startsWith("drawable://")) {
                                } else {
                                    showNetworkErrorDialog(getString(R.string.error_network));
                                }
                            }

                        });
                // Text comes from resource names and is null when a name has no matching string.
                titleView.setText(getStringByName(titleKeys[position]));
                contentView.setText(getStringByName(tipKeys[position]));
            }
        }

        public class StrategyViewHolder extends RecyclerView.ViewHolder {
            public StrategyViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
