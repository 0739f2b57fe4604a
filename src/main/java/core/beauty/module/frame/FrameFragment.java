package core.beauty.module.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;

import java.io.IOException;
import java.io.InputStream;

import core.beauty.module.edit.BeautySubmoduleFragment;
import core.beauty.module.edit.ToolPanel;

/**
 * Frames: the chosen frame drawn over the whole picture. The frames are the assets frame/ID.png;
 * the one the editor names (FRAME_ID) is chosen first, else the first one, and a tap chooses
 * another.
 */
public class FrameFragment extends BeautySubmoduleFragment {

    private static final String FRAMES = "frame";

    private volatile Bitmap frame;

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_FRAME;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View bar = super.onCreateView(inflater, container, savedInstanceState);
        View panel = ToolPanel.inflate(inflater, container, null, bar, getArguments());
        String wanted = getArguments() == null ? null : getArguments().getString("FRAME_ID");
        String[] names;
        try {
            names = inflater.getContext().getAssets().list(FRAMES);
        } catch (IOException e) {
            Debug.logError(e);
            names = new String[0];
        }
        for (String name : names) {
            Bitmap art;
            try (InputStream in = inflater.getContext().getAssets().open(FRAMES + "/" + name)) {
                art = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Debug.logError(e);
                continue;
            }
            String id = name.substring(0, name.lastIndexOf('.'));
            // The frame over a grey card, so that a white frame shows too.
            Drawable picture = new LayerDrawable(new Drawable[]{new ColorDrawable(0xFF777777),
                    new BitmapDrawable(getResources(), art)});
            picture.setBounds(0, 0, DensityUtil.dip2px(36f), DensityUtil.dip2px(48f));
            View choice = ToolPanel.addChoice(panel, id, picture, v -> {
                ToolPanel.select(v);
                frame = art;
                preview(1f);
            });
            if (frame == null || id.equals(wanted)) {
                frame = art;
                ToolPanel.select(choice);
            }
        }
        return panel;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        Bitmap image = bitmap.bitmap();
        Bitmap chosen = frame;
        if (image == null || chosen == null) {
            return false;
        }
        new Canvas(image).drawBitmap(chosen, null, new Rect(0, 0, image.getWidth(), image.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return true;
    }
}
