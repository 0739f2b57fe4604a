package com.elrovio.beautyplus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elrovio.camera.beauty.WebEntityHolder;
import com.elrovio.widget.SharePlatformRecycleView;
import com.renvozo.beautyplusme.R;

/**
 * The page shown after a picture or video is saved: where it was saved, and the share platforms.
 * Closing it tells the host activity ({@link ShareFragmentListener}).
 */
public class ShareFragment extends Fragment {

    public interface ShareFragmentListener {
        /** The page was closed; hosts that name it onShareClosed hear it there. */
        default void onShareFragmentClosed() {
            onShareClosed();
            closeShareFragment();
        }

        /** The collage (puzzle) screen's name for it; it removes the page itself. */
        default void closeShareFragment() {
        }

        default void onShareClosed() {
        }

        default void onShareStart() {
        }
    }

    /** A place to share to, by name ("More" opens the system chooser). */
    public static class SharePlatform {
        private final String platformName;
        private int iconResId;
        private String title;

        public SharePlatform(String platformName) {
            this.platformName = platformName;
            this.title = platformName;
        }

        public SharePlatform(String platformName, String title, int iconResId) {
            this.platformName = platformName;
            this.title = title;
            this.iconResId = iconResId;
        }

        public String getPlatformName() {
            return platformName;
        }

        public String getTitle() {
            return title;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    private WebEntityHolder webEntityHolder;

    public static ShareFragment newInstance(Bundle args) {
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setWebEntityHolder(WebEntityHolder holder) {
        this.webEntityHolder = holder;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        Bundle args = getArguments();
        TextView pathView = view.findViewById(R.id.tv_save_path);
        SharePlatformRecycleView platformView = view.findViewById(R.id.rv_share_platform);
        if (args != null && args.getBoolean("EXTRA_SAVE_PIC_SUCCESSFUL", false)) {
            pathView.setText(args.getString("EXTRA_SAVE_PIC_PATH"));
            platformView.setShareUrl(args.getString("EXTRA_SAVE_PIC_PATH"));
        } else {
            pathView.setText(R.string.share_save_failed);
            platformView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_share_close).setOnClickListener(v -> dismiss());
        return view;
    }

    /** Closes the page: the host activity removes it. */
    public void dismiss() {
        Context context = getActivity();
        if (context instanceof ShareFragmentListener) {
            ((ShareFragmentListener) context).onShareFragmentClosed();
        }
    }
}
