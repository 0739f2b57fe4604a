package com.elrovio.widget.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.renvozo.beautyplusme.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares the chosen pictures in full size: the dialog says how many, and its button hands them to
 * the apps that take pictures. The share type tells which screen asked (4 the album).
 */
public class ShareLinkDialog extends DialogFragment {

    private ArrayList<String> links = new ArrayList<>();
    private int shareType;

    public static class Builder {
        private final ShareLinkDialog dialog = new ShareLinkDialog();

        public Builder setLinks(ArrayList<String> links) {
            dialog.links = links == null ? new ArrayList<>() : links;
            return this;
        }

        public Builder setShareType(int shareType) {
            dialog.shareType = shareType;
            return this;
        }

        public ShareLinkDialog build() {
            return dialog;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(inflater.getContext());
        title.setText(getString(R.string.hd_share) + " (" + links.size() + ")");
        layout.addView(title);
        Button share = new Button(inflater.getContext());
        share.setId(R.id.btn_positive);
        share.setText(R.string.hd_share);
        share.setOnClickListener(v -> share());
        layout.addView(share);
        return layout;
    }

    private void share() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String link : links) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    // API 24 起通过 FileProvider 生成文件 Uri
                uris.add(FileProvider.getUriForFile(requireContext(), "com.elrovio.beautyplusme.fileprovider", new File(link)));
            } else {
                uris.add(Uri.fromFile(new File(link)));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, getString(R.string.hd_share)));
        dismissAllowingStateLoss();
    }
}
