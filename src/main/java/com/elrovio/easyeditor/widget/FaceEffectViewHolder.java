package com.elrovio.easyeditor.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovio.easyeditor.entity.FaceEffectEntity;
import com.elrovio.widget.recyclerview.BaseItem;
import com.elrovio.widget.recyclerview.BaseViewHolder;
import com.renvozo.beautyplusme.R;

import java.util.List;

/**
 * A row of the face effects wheel: the effect's name.
 */
public class FaceEffectViewHolder extends BaseViewHolder<FaceEffectEntity> {

    private final ImageView iconView;
    private final TextView nameView;

    public FaceEffectViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_ee_effect);
        iconView = itemView.findViewById(R.id.iv_effect_icon);
        nameView = itemView.findViewById(R.id.tv_effect_name);
    }

    @Override
    public void onBindViewHolder(int position, BaseItem<FaceEffectEntity> item, List<Object> payloads) {
        super.onBindViewHolder(position, item, payloads);
        FaceEffectEntity entity = item.getData();
        if (entity != null) {
            nameView.setText(entity.getEffect().getNameRes());
            iconView.setImageDrawable(null);
        }
    }
}
