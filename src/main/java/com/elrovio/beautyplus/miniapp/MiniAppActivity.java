package com.elrovio.beautyplus.miniapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrovio.aieditor.AiEditorActivity;
import com.elrovio.aieditor.AiEditorModes;
import com.elrovio.beautyplus.BaseActivity;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.web.WebEntity;

/**
 * The mini apps: the AI editing features (photo restore, night photo, background removal, people
 * removal, colouring), one entry each; an entry opens the AI editor in its mode.
 */
public class MiniAppActivity extends BaseActivity {

    private static final String EXTRA_TAB = "EXTRA_TAB";
    private static final String EXTRA_FROM_HOME = "EXTRA_FROM_HOME";
    private static final int[] MODES = {1, 2, 3, 4, 6};

    public static void launch(Activity activity, int tab, boolean fromHome) {
        Intent intent = new Intent(activity, MiniAppActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_FROM_HOME, fromHome);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_app);
        LinearLayout list = findViewById(R.id.llMiniApps);
        for (int mode : MODES) {
            TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_mini_app, list, false);
            entry.setText(AiEditorModes.getTitle(mode));
            entry.setOnClickListener(v -> openMode(this, mode));
            list.addView(entry);
        }
    }

    private static void openMode(Context context, int mode) {
        WebEntity entity = new WebEntity();
        entity.setMode(AiEditorModes.getFeatureName(mode));
        Intent intent = new Intent(context, AiEditorActivity.class);
        intent.putExtra(AiEditorActivity.EXTRA_DEEP_LINK, entity);
        context.startActivity(intent);
    }
}
