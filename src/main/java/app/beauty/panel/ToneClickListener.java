package app.beauty.panel;

import android.view.View;

import com.renvozo.beautyplusme.beautify.data.TonesEntity;

/**
 * A tap on a tone selects it and applies it at its stored strength.
 */
class ToneClickListener implements View.OnClickListener {
    final TonesFragment.TonesAdapter adapter;
    final TonesEntity entity;
    final int position;

    ToneClickListener(TonesFragment.TonesAdapter adapter, TonesEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TonesFragment fragment = adapter.fragment();
        if (entity == null || entity.equals(fragment.selectedTones)) {
            return;
        }
        fragment.selectedTones = entity;
        fragment.selectedIndex = position;
        adapter.notifyDataSetChanged();
        fragment.alphaSeekBar.setProgress(entity.mTonesAlpha);
        fragment.applyTones(entity);
    }
}
