package d.f.a.f.personal;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives the "my" card a rounded outline, so its shadow follows the round corners.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class CardOutlineProvider extends ViewOutlineProvider {

    final FlippedCommentFragment fragment;

    CardOutlineProvider(FlippedCommentFragment owner) {
        fragment = owner;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = 8 * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
