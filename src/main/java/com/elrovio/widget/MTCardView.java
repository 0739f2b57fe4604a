/*
 * Sets the card radius to zero on platform versions before Lollipop. Each constructor runs the
 * check after super, so on those versions it overrides any radius from XML, while later versions
 * keep theirs.
 */
package com.elrovio.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class MTCardView extends CardView {

    public MTCardView(@NonNull Context context) {
        super(context);
        initRadius();
    }

    private void initRadius(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setRadius(0f);
        }
    }

    public MTCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRadius();
    }

    public MTCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadius();
    }
}
