package com.elrovio.easyeditor.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovio.camera.makeup.MakeupEntity;
import com.elrovio.camera.makeup.MakeupUtils;
import com.elrovio.widget.recyclerview.BaseItem;
import com.elrovio.widget.recyclerview.BaseViewHolder;
import com.renvozo.beautyplusme.R;

import java.util.List;

/**
 * A makeup look in the face effects wheel; one not yet available is dimmed.
 */
public class MakeupViewHolder extends BaseViewHolder<MakeupEntity> {

    private final ImageView iconView;
    private final TextView nameView;

    public MakeupViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_ee_effect);
        iconView = itemView.findViewById(R.id.iv_effect_icon);
        nameView = itemView.findViewById(R.id.tv_effect_name);
    }

    @Override
    public void onBindViewHolder(int position, BaseItem<MakeupEntity> item, List<Object> payloads) {
        super.onBindViewHolder(position, item, payloads);
        MakeupEntity entity = item.getData();
        if (entity != null) {
            nameView.setText(String.valueOf(entity.getMaterialId()));
            iconView.setImageDrawable(null);
            itemView.setAlpha(MakeupUtils.isAvailable(entity) ? 1f : 0.4f);
        }
    }
}
