package com.elrovio.easyeditor.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovio.easyeditor.entity.EditEffectEnum;
import com.elrovio.easyeditor.entity.EffectEntity;
import com.elrovio.widget.recyclerview.BaseItem;
import com.elrovio.widget.recyclerview.BaseViewHolder;
import com.renvozo.beautyplusme.R;

import java.util.List;

/**
 * A row of the effects wheel: the effect's icon and name; the centred row shows it selected.
 */
public class EditEffectViewHolder extends BaseViewHolder<EffectEntity> {

    private final ImageView iconView;
    private final TextView nameView;

    public EditEffectViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_ee_effect);
        iconView = itemView.findViewById(R.id.iv_effect_icon);
        nameView = itemView.findViewById(R.id.tv_effect_name);
    }

    @Override
    public void onBindViewHolder(int position, BaseItem<EffectEntity> item, List<Object> payloads) {
        super.onBindViewHolder(position, item, payloads);
        EffectEntity entity = item.getData();
        if (entity == null) {
            return;
        }
        EditEffectEnum effect = entity.getEffect();
        nameView.setText(effect.getNameRes());
        boolean selected = getAdapter() instanceof EditEffectsRecyclerView.EditEffectAdapter
                && ((EditEffectsRecyclerView.EditEffectAdapter) getAdapter()).getCenterPosition() == position;
        itemView.setSelected(selected);
        if (effect.getNormalDrawableRes() != 0) {
            iconView.setImageResource(selected ? effect.getSelectDrawableRes() : effect.getNormalDrawableRes());
        } else {
            iconView.setImageDrawable(null);
        }
    }
}
