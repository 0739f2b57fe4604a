package core.beauty.module.edit;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

/**
 * The screen of a tool with views of its own (beauty_tool_panel): its work area over the picture,
 * a row of choices, and the tool's cancel/strength/apply bar at the bottom.
 */
public class ToolPanel {

    private static final ColorStateList CHOICE_TEXT = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFFFB5986, 0xFF333333});

    /**
     * Lays out a tool: its work area (null: the editor's picture shows there; a work area of its
     * own covers it) above its choices and its bar, which cover the editor's tabs. The bar's
     * strength slider stays only where the editor's arguments say the tool has one.
     */
    public static View inflate(LayoutInflater inflater, ViewGroup container, View work, View bar, Bundle args) {
        View panel = inflater.inflate(R.layout.beauty_tool_panel, container, false);
        if (work != null) {
            ViewGroup area = panel.findViewById(R.id.fl_tool_work);
            area.setBackgroundColor(0xFF000000);
            area.addView(work);
        }
        if (args != null && !args.getBoolean("EXTRA_SUPPORT_SEEKBAR_TIPS_VIEW", true)) {
            bar.findViewById(R.id.seekbar).setVisibility(View.INVISIBLE);
        }
        ((ViewGroup) panel.findViewById(R.id.fl_tool_bar)).addView(bar);
        return panel;
    }

    /** Adds a choice (its title under its picture, when it has one) to the panel's row. */
    public static TextView addChoice(View panel, CharSequence title, Drawable picture, View.OnClickListener listener) {
        ViewGroup row = panel.findViewById(R.id.ll_tool_choices);
        TextView choice = new TextView(panel.getContext());
        int padding = DensityUtil.dip2px(10f);
        choice.setPadding(padding, padding, padding, padding);
        choice.setGravity(Gravity.CENTER);
        choice.setText(title);
        choice.setTextColor(CHOICE_TEXT);
        if (picture != null && picture.getBounds().isEmpty()) {
            picture.setBounds(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight());
        }
        choice.setCompoundDrawables(null, picture, null, null);
        choice.setOnClickListener(listener);
        row.addView(choice);
        return choice;
    }

    /** Marks the choice as the chosen one of its row. */
    public static void select(View choice) {
        ViewGroup row = (ViewGroup) choice.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(row.getChildAt(i) == choice);
        }
    }
}
