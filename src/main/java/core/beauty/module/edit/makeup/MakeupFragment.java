package core.beauty.module.edit.makeup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.beauty.module.edit.BeautySubmoduleFragment;
import core.beauty.module.edit.ToolPanel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makeup on the face's parts: the chosen look's lip colour on the lips (not the teeth), blush on
 * the cheeks and shadow over the eyes of every face found; the bar sets how strong. The looks are the asset
 * makeup/makeup.json (name and the three colours of each).
 */
public class MakeupFragment extends BeautySubmoduleFragment {

    private static final String LOOKS = "makeup/makeup.json";

    private volatile JSONObject look;

    public static MakeupFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new MakeupFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return "Makeup";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View bar = super.onCreateView(inflater, container, savedInstanceState);
        View panel = ToolPanel.inflate(inflater, container, null, bar, getArguments());
        try (InputStream in = inflater.getContext().getAssets().open(LOOKS)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            JSONArray looks = new JSONArray(text.toString("UTF-8"));
            for (int i = 0; i < looks.length(); i++) {
                JSONObject item = looks.getJSONObject(i);
                // The look's lip colour is its picture.
                Drawable swatch = new ColorDrawable(Color.parseColor(item.getString("lips")));
                swatch.setBounds(0, 0, DensityUtil.dip2px(32f), DensityUtil.dip2px(32f));
                View choice = ToolPanel.addChoice(panel, item.getString("name"), swatch, v -> {
                    ToolPanel.select(v);
                    look = item;
                    SeekBar strength = bar.findViewById(R.id.seekbar);
                    preview(strength.getProgress() / 100f);
                });
                if (look == null) {
                    look = item;
                    ToolPanel.select(choice);
                }
            }
        } catch (IOException | JSONException e) {
            Debug.logError(e);
        }
        return panel;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        Bitmap image = bitmap.bitmap();
        InterPoint points = interPoint();
        JSONObject chosen = look;
        if (image == null || chosen == null || points == null || points.getFaces().isEmpty()) {
            return false;
        }
        int lips = Color.parseColor(chosen.optString("lips"));
        int blush = Color.parseColor(chosen.optString("blush"));
        int eyes = Color.parseColor(chosen.optString("eyes"));
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < points.getFaces().size(); i++) {
            RectF face = points.getFaces().get(i);
            RectF mouth = points.mouth(i);
            Rect box = new Rect();
            mouth.roundOut(box);
            box.intersect(0, 0, image.getWidth(), image.getHeight());
            int[] teeth = new int[box.width() * box.height()];
            image.getPixels(teeth, 0, box.width(), box.left, box.top, box.width(), box.height());
            paint.setShader(null);
            paint.setColor(lips);
            paint.setAlpha(Math.round(150 * strength));
            canvas.drawOval(mouth, paint);
            // The colour is the lips': the teeth in the mouth (light, of little colour) keep theirs.
            for (int k = 0; k < teeth.length; k++) {
                int c = teeth[k];
                int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
                int min = Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
                if (max > 150 && (max - min) * 4 < max) {
                    image.setPixel(box.left + k % box.width(), box.top + k / box.width(), c);
                }
            }
            paint.setColor(eyes);
            paint.setAlpha(Math.round(100 * strength));
            for (RectF eye : points.eyes(i)) {
                // The shadow lies on the lid, over the top of the eye.
                canvas.drawOval(new RectF(eye.left, eye.top - eye.height() * 0.6f, eye.right, eye.top + eye.height() * 0.4f), paint);
            }
            float radius = face.width() * 0.13f;
            for (float x : new float[]{face.left + face.width() * 0.25f, face.right - face.width() * 0.25f}) {
                float y = face.top + face.height() * 0.62f;
                paint.setColor(Color.WHITE);
                paint.setShader(new RadialGradient(x, y, radius,
                        (blush & 0x00FFFFFF) | (Math.round(120 * strength) << 24), blush & 0x00FFFFFF, Shader.TileMode.CLAMP));
                canvas.drawCircle(x, y, radius, paint);
            }
        }
        return true;
    }
}
