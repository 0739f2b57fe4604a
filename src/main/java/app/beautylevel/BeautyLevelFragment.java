/*
 * Holds the current zero-based level and highlights the child of a LinearLayout whose index equals
 * that level. Level and background can be set before the view exists: both are stored and then
 * applied in onViewCreated. One shared click listener handles all seven level buttons; it writes
 * level, calls updateSelection and notifies the LevelListener. The hide control only notifies that
 * listener.
 */
package app.beautylevel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.beautyplusme.R;

public class BeautyLevelFragment extends Fragment {
    public static final String FRAGMENT_TAG = "d.f.a.c.c.c";
    LevelListener listener;
    /**
     * Used directly as a child index, so it relies on the container's children being in level
     * order. A value outside 0 to childCount-1 leaves every child unselected.
     */
    int level = 0;
    private LinearLayout levelContainer;
    private int backgroundColor = R.color.white;

    /**
     * 更新美化的等级
     */
    final void updateSelection() {
        // The container is null until onViewCreated, so a setLevel call made earlier only stores
        // the value, and it is applied once the view is built.
        if (levelContainer == null) {
            return;
        }
        for (int i = 0; i < levelContainer.getChildCount(); ++i) {
            levelContainer.getChildAt(i).setSelected(level == i);
        }
    }

    public void setBackground(int resId) {
        // Stored so that onViewCreated can apply it when the view does not exist yet.
        backgroundColor = resId;
        View view = getView();
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public void setLevelListener(LevelListener listener) {
        this.listener = listener;
    }

    public void setLevel(int level) {
        this.level = level;
        updateSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.beauty_level_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(backgroundColor);
        levelContainer = (LinearLayout) view.findViewById(R.id.ll_beauty_level);
        // Applies any level set before the view existed.
        updateSelection();
        // One instance serves all seven buttons and tells them apart by view id.
        BeautyLevelClickListener clickListener = new BeautyLevelClickListener(this);
        view.findViewById(R.id.rb_beauty_level_one)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.rb_beauty_level_two)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.rb_beauty_level_three)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.rb_beauty_level_four)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.rb_beauty_level_five)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.rb_beauty_level_six)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.rb_beauty_level_seven)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.iv_hide_beauty_level).
                setOnClickListener(new BeautyLevelCloseListener(this));
    }

    public interface LevelListener {

        void onLevelChanged(int level);

        void onLevelCleared();
    }
}
