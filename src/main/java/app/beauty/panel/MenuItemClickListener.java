/*
 * Click handler for one menu item. It scrolls the tapped position into view in the fragment's
 * menu, then passes the entity's type to dispatchMenuClick, which calls the matching listener
 * callback or does nothing.
 */
package app.beauty.panel;

import android.view.View;

import com.renvozo.beautyplusme.beautify.data.BeautyModuleEntity;
import com.renvozo.beautyplusme.beautify.widget.RecyclerScrollUtil;

class MenuItemClickListener implements View.OnClickListener {
    final BeautyMenuFragment.MenuAdapter adapter;
    /**
     * Captured at bind time; the adapter creates a new listener on every bind.
     */
    final int position;
    final BeautyModuleEntity entity;

    MenuItemClickListener(BeautyMenuFragment.MenuAdapter adapter, int index, BeautyModuleEntity beautyModuleEntity) {
        this.adapter = adapter;
        this.position = index;
        this.entity = beautyModuleEntity;
    }

    @Override
    public void onClick(View view) {
        RecyclerScrollUtil.scrollIntoView(this.adapter.fragment.layoutManager, this.adapter.fragment.menuView, this.position);
        this.adapter.fragment.dispatchMenuClick(this.entity.type);
    }
}
