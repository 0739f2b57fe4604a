/*
 * Draws a text view whose glyphs can carry a colored outline, and builds a two-line label with its
 * own pixel size per line. The attribute constructor reads stroke, press-state and size settings,
 * may set the two-line text, then copies the text paint into a stroke paint. onDraw paints that
 * outline line by line before the normal fill draws on top. A view set to need press state dims to
 * half alpha while pressed, and a listener can hear of visibility changes.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.elrovio.beautyplus.R;
import com.elrovio.beautyplus.util.FontUtil;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.common.res.ResourceUtil;

public class IconFrontView extends AppCompatTextView {

    private boolean showStroke = false;
    private int strokeColor = 0xFF000000;
    private float strokeWidth = DensityUtil.dp2px(1);
    /**
     * Created only by the attribute constructor; while it is null, onDraw skips the outline even
     * if showStroke is set.
     */
    private TextPaint strokePaint;
    private Typeface typeface;
    private VisibilityChangedListener visibilityListener;

    private boolean needPressState;

    /**
     * Pixel sizes for the two size spans built by setTwoLineText and the attribute constructor;
     * both stay 0 when the one-argument constructor is used.
     */
    private int firstTextSize;
    private int secondTextSize;

    public IconFrontView(Context context) {
        super(context);
        initTypeface(context);
    }

    private void initStrokePaint() {
        strokePaint = new TextPaint();
        // A shadow radius of 0 clears any shadow layer on the text view itself. The stroke paint
        // copies size, flags and alpha from the text paint so the outline lines up with the filled
        // glyphs.
        setShadowLayer(0, 0, 0, Color.WHITE);
        TextPaint textPaint = getPaint();
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setTypeface(typeface);
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setAlpha(textPaint.getAlpha());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Both resources must resolve to non-empty strings, or the text is left as it was. For "Hi"
     * and "abc" the text is "Hi\nabc", length 6: the size and color spans cover 0–2 and 3–6, and
     * the newline at index 2 gets neither.
     */
    public void setTwoLineText(int textResFirst, int textResSecond, int colorResFirst, int colorResSecond) {
        String textFirst = ResourceUtil.getString(textResFirst);
        String textSecond = ResourceUtil.getString(textResSecond);

        if (!TextUtils.isEmpty(textFirst) && !TextUtils.isEmpty(textSecond)) {
            String newText = textFirst + "\n" + textSecond;
            SpannableString sp = new SpannableString(newText);
            sp.setSpan(new AbsoluteSizeSpan(firstTextSize, false), 0, textFirst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(secondTextSize, false), newText.length() - textSecond.length(), newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(colorResFirst)), 0, textFirst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(colorResSecond)), newText.length() - textSecond.length(), newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(sp);
        }
    }

    public IconFrontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconFrontView);
        needPressState = a.getBoolean(R.styleable.IconFrontView_ifv_03_need_press_state, false);
        showStroke = a.getBoolean(R.styleable.IconFrontView_ifv_00_show_stroke, false);
        strokeColor = a.getColor(R.styleable.IconFrontView_ifv_01_stroke_color,
                context.getResources().getColor(com.renvozo.effects.R.color.black));
        strokeWidth = a.getDimension(R.styleable.IconFrontView_ifv_02_stroke_width, DensityUtil.dp2px(1));

        firstTextSize = a.getDimensionPixelSize(R.styleable.IconFrontView_ifv_04_first_text_size, DensityUtil.dp2px(context, 35));
        secondTextSize = a.getDimensionPixelSize(R.styleable.IconFrontView_ifv_06_second_text_size, DensityUtil.dp2px(context, 12));

        String textFirst = a.getString(R.styleable.IconFrontView_ifv_05_first_text);
        String textSecond = a.getString(R.styleable.IconFrontView_ifv_07_second_text);

        a.recycle();
        initTypeface(context);
        // Unlike setTwoLineText, only size spans are added here, so both lines keep the view's own
        // text color.
        if (!TextUtils.isEmpty(textFirst) && !TextUtils.isEmpty(textSecond)) {
            String newText = textFirst + "\n" + textSecond;
            SpannableString sp = new SpannableString(newText);
            sp.setSpan(new AbsoluteSizeSpan(firstTextSize, false), 0, textFirst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(secondTextSize, false), newText.length() - textSecond.length(), newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(sp);
        }
        // Runs after initTypeface, so the stroke paint takes the loaded typeface instead of a
        // still-null field.
        initStrokePaint();
    }

    private void initTypeface(Context context) {
        typeface = FontUtil.getTypeface(context);
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn before super.onDraw, so the normal fill paints over its inner half
        // and leaves a rim of strokeWidth / 2 outside each glyph.
        if (showStroke) {
            if (strokePaint != null) {
                CharSequence content = getText();
                Layout layout = getLayout();
                // Each line is centered using its own measured width. Width 200 and line width 120
                // give left 40.
                if (layout == null) {
                    // Without a layout, the whole text is drawn once on the view baseline and
                    // centered on its full measured width.
                    String text = content.toString();
                    float textLeft = (getWidth() - strokePaint.measureText(text)) / 2;
                    canvas.drawText(text, textLeft, getBaseline(), strokePaint);
                } else {
                    float baseSize = strokePaint.getTextSize();
                    int baseOffset = getBaseline() - layout.getLineBaseline(0);
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        int start = layout.getLineStart(i);
                        int end = layout.getLineEnd(i);
                        String line = content.subSequence(start, end).toString().replace("\n", "");
                        // Reset for each line, so a line with no size span uses the view's text
                        // size rather than the previous line's span size.
                        strokePaint.setTextSize(baseSize);
                        if (content instanceof Spanned) {
                            AbsoluteSizeSpan[] spans = ((Spanned) content).getSpans(start, end, AbsoluteSizeSpan.class);
                            if (spans.length > 0) {
                                // Only the first returned size span is used, so a line that mixes
                                // sizes is outlined at a single size.
                                strokePaint.setTextSize(spans[0].getSize());
                            }
                        }
                        float lineLeft = (getWidth() - strokePaint.measureText(line)) / 2;
                        canvas.drawText(line, lineLeft, baseOffset + layout.getLineBaseline(i), strokePaint);
                    }
                    strokePaint.setTextSize(baseSize);
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called for this view and also when an ancestor's visibility changes. The listener gets
        // only the new visibility value, not which view changed.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Clickability drives press dimming and replaces whatever the attribute or
        // setNeedPressState set earlier.
        this.needPressState = clickable;
    }

    public void setNeedPressState(boolean needPressState) {
        this.needPressState = needPressState;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // With press state off, alpha is left untouched on both press and release.
        if (needPressState) {
            if (pressed) {
                setAlpha(0.5f);
            } else {
                setAlpha(1f);
            }
        }
    }

    public boolean isShowStroke() {
        return showStroke;
    }

    public void setShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
        invalidate();
    }

    public void setVisibilityChangedListener(VisibilityChangedListener visibilityListener){
        this.visibilityListener = visibilityListener;
    }

    public interface VisibilityChangedListener{
        void onVisibilityChanged(int visible);
    }
}
