/*
 * Shows a horizontal menu of beauty modules parsed from a JSON list passed in its arguments, and
 * turns taps on its items into callbacks on the host activity. newInstance stores the JSON,
 * onCreate parses it with Gson into entities, and onCreateView builds the RecyclerView and
 * MenuAdapter only when that list has items. Each bound item gets a MenuItemClickListener that
 * scrolls the item into view and calls dispatchMenuClick with the entity's type. markApplied flags
 * an entry so its circle indicator shows after the adapter refreshes.
 */
package app.beauty.panel;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.data.BeautyModuleEntity;
import com.renvozo.beautyplusme.beautify.widget.MTLinearLayoutManager;
import com.renvozo.library.util.Debug.Debug;

import java.util.List;

public class BeautyMenuFragment extends Fragment {
    public static final String TAG = "ea";
    /**
     * Argument key shared by newInstance and onCreate; both must use it for the JSON to
     * round-trip.
     */
    private static final String JSON_DATA_KEY = "JSON_MENU_DATA_SOURCE";
    /**
     * Set only in onAttach when the activity implements the interface, and cleared in onDetach;
     * while it is null, taps do nothing.
     */
    private OnBeautyTabMenuClickListener listener;

    /**
     * Parsed in onCreate; it stays null if no arguments were set, which leaves the menu empty.
     */
    private List<BeautyModuleEntity> entities;
    private MenuAdapter adapter;
    MTLinearLayoutManager layoutManager;
    RecyclerView menuView;

    public static BeautyMenuFragment newInstance(String dataJson) {
        BeautyMenuFragment fragment = new BeautyMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putString(JSON_DATA_KEY, dataJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Implemented by the host activity, with one callback per menu module type routed by
     * dispatchMenuClick.
     */
    public interface OnBeautyTabMenuClickListener {
        void onBeautyReset();

        void onBeautyEnd();

        void onBeautyAuto();

        void onBeautyLipstick();

        void onBeautyContour();

        void onBeautyBlush();

        void onBeautyHairStyle();

        void onBeautyTeeth();

        void onBeautyEyeShadow();

        void onBeautyEyeBrow();

        void onBeautyFilter();
    }

    // Maps a module's type code to its listener callback.
    void dispatchMenuClick(int menuType) {
        if (listener == null) {
            return;
        }
        // Types not listed here fall to the empty default and are ignored.
        switch (menuType) {
            case 0:
                listener.onBeautyEyeShadow();
                break;
            case 20:
                listener.onBeautyAuto();
                break;
            case 21:
                listener.onBeautyBlush();
                break;
            case 22:
                listener.onBeautyHairStyle();
                break;
            case 23:
                listener.onBeautyContour();
                break;
            case 25:
                listener.onBeautyReset();
                break;
            case 26:
                listener.onBeautyLipstick();
                break;
            case 27:
                listener.onBeautyEyeBrow();
                break;
            case 28:
                listener.onBeautyTeeth();
                break;
            case 29:
                listener.onBeautyEnd();
                break;
            case 30:
                listener.onBeautyFilter();
                break;
            default:
        }
    }

    /**
     * Looks a drawable up by resource name in the app package. getIdentifier gives 0 for an
     * unknown name, and getDrawable then throws NotFoundException, which is logged; null is
     * returned, so the button shows no icon.
     */
    private Drawable loadDrawable(String drawableName) {
        final Resources resources = getResources();
        final int resourceId = resources.getIdentifier(drawableName, "drawable",
                getActivity().getPackageName());
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resourceId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
        } catch (Resources.NotFoundException e) {
            Debug.logException(e);
        }
        return drawable;
    }

    /**
     * Same name lookup for string resources; an unknown name yields null, which setText shows as
     * empty text.
     */
    private String loadString(String stringName) {
        final Resources resources = getResources();
        final int resourceId = resources.getIdentifier(stringName, "string",
                getActivity().getPackageName());
        String des = null;
        try {
            des = resources.getString(resourceId);
        } catch (Resources.NotFoundException e) {
            Debug.logException(e);
        }
        return des;
    }

    /**
     * A negative or out-of-range index, or a missing list, is ignored; the flag is never cleared
     * here, so the circle stays once shown.
     */
    public void markApplied(int index) {
        if (index < 0 || entities == null || index >= entities.size()) {
            return;
        }
        BeautyModuleEntity entity = entities.get(index);
        entity.showApplyState = true;
        // Rebinds every item so onBindViewHolder picks up the new showApplyState.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnBeautyTabMenuClickListener) {
            try {
                listener = (OnBeautyTabMenuClickListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + "must implement OnBeautyTabMenuClickListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            String dataJson = args.getString(JSON_DATA_KEY);
            Gson gson = new Gson();
            // Gson builds the list using the Type returned by BeautyModuleListType.getType(); a
            // null JSON string gives a null list.
            entities = gson.fromJson(dataJson, new BeautyModuleListType(this).getType());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.beauty_submodule_tab_fragment, container, false);
        // With no entries, the RecyclerView, layout manager and adapter are never set up and the
        // view keeps its layout's default visibility.
        if (entities != null && !entities.isEmpty()) {
            menuView = (RecyclerView) rootView.findViewById(R.id.rv_beauty_submodule_menu);
            layoutManager = new MTLinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            menuView.setLayoutManager(layoutManager);
            adapter = new MenuAdapter();
            menuView.setAdapter(adapter);
            menuView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * Caches the item's views, looked up once per inflated item.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        private Button button;
        private View dividerView;
        private ImageView circleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.btn_beauty_submodule);
            dividerView = itemView.findViewById(R.id.v_beauty_vertical_line);
            circleView = (ImageView) itemView.findViewById(R.id.iv_module_circle);
        }
    }

    class MenuAdapter
            extends
            RecyclerView.Adapter<MenuViewHolder> {
        /**
         * Outer fragment reference that MenuItemClickListener uses to reach layoutManager,
         * menuView and dispatchMenuClick.
         */
        final BeautyMenuFragment fragment = BeautyMenuFragment.this;

        private MenuAdapter() {
        }

        @Override
        public int getItemCount() {
            // Zero items when the list was never parsed or is empty.
            if (entities == null || entities.isEmpty()) {
                return 0;
            }
            return entities.size();
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(),
                    R.layout.beauty_submodule_menu_item, null);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, final int position) {
            final BeautyModuleEntity entity = entities.get(position);
            // Icon on top and title below, both resolved from resource names stored in the entity.
            holder.button.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(entity.drawable), null, null);
            holder.button.setText(loadString(entity.title));
            holder.circleView.setVisibility(entity.showApplyState ? View.VISIBLE : View.GONE);
            // A new listener per bind captures this position and entity, so a recycled holder
            // reports its current item.
            holder.button.setOnClickListener(new MenuItemClickListener(this, position, entity));
        }

    }
}
