/*
 * Wraps one Snackbar in a fluent builder: a static factory creates it with a chosen duration and a
 * fixed background color, and chained setters then restyle its view (colors, alpha, margins,
 * gravity, corner radius, action, callback), each returning the same builder, until show()
 * displays it. The Snackbar is reached through a weak reference backed by a strong field set once
 * in the constructor, and every method goes through getSnackbar() and does nothing when that
 * returns null. Layout setters interact: setGravity replaces the view's layout params, so margins
 * set before it are lost, which is why positionAboveView sets gravity first and margins after.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;

import java.lang.ref.WeakReference;

/**
 * Instances come only from the make* factories, because both constructors are private and the
 * no-argument one throws.
 */
public class SnackbarBuilder {

    private static final int DEFAULT_TEXT_COLOR = 0xFF2094F3;

    /**
     * 默认背景颜色
     */
    private static final int BACKGROUND_COLOR = 0xFF4CB04E;
    /**
     * warning 颜色
     */
    private static final int WARNING_COLOR = 0xFFFEC005;
    /**
     * 强调色
     */
    private static final int ACCENT_COLOR = 0xFFF44336;
    /**
     * Each builder instance reads only its own Snackbar. A strong reference keeps it alive until
     * show().
     */
    private WeakReference<Snackbar> currentSnackbar;
    /**
     * Assigned only in the constructor and never cleared, so the Snackbar stays strongly reachable
     * as long as this builder is, and getSnackbar() does not see a cleared weak reference while
     * the builder is in use.
     */
    private Snackbar heldSnackbar;

    /**
     * Throws on every call, leaving the WeakReference constructor as the only working one.
     */
    private SnackbarBuilder() {
        throw new RuntimeException("No Parameters.");
    }

    /**
     * A null reference is accepted: getSnackbar() then returns null and every setter and show() do
     * nothing.
     */
    private SnackbarBuilder(@Nullable WeakReference<Snackbar> sb) {
        currentSnackbar = sb;
        // Takes the strong reference from the weak one at once; if sb was already cleared this
        // stays null too.
        heldSnackbar = sb != null ? sb.get() : null;
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation; at density 2.75,
     * 28dp gives 77.0 + 0.5 = 77.5, truncated to 77. Truncation goes toward zero, so this rounding
     * holds only for non-negative input.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns the background itself when it is already a GradientDrawable, so later changes mutate
     * that same drawable; a ColorDrawable becomes a new GradientDrawable with its color; any other
     * type or null gives null.
     */
    private GradientDrawable toGradientDrawable(Drawable background) {
        GradientDrawable roundShape = null;
        if (background instanceof GradientDrawable) {
            roundShape = (GradientDrawable) background;
        } else if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            roundShape = new GradientDrawable();
            roundShape.setColor(color);
        }
        return roundShape;
    }

    /**
     * Each factory builds the Snackbar with Snackbar.make and then applies the same fixed color
     * through setBackgroundColor, so a new builder never keeps the library's default background.
     */
    public static SnackbarBuilder makeIndefinite(View view, String text) {
        return new SnackbarBuilder(new WeakReference<Snackbar>(Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE)))
                .setBackgroundColor(0xFF323232);
    }

    /**
     * LENGTH_SHORT only satisfies make(); setDuration then overrides it with the given
     * milliseconds.
     */
    public static SnackbarBuilder makeWithDuration(View view, String text, int durationInMillis) {
        return new SnackbarBuilder(new WeakReference<Snackbar>(Snackbar.make(view, text, Snackbar.LENGTH_SHORT).setDuration(durationInMillis)))
                .setBackgroundColor(0xFF323232);
    }

    /**
     * Same rounding as dpToPx but with scaledDensity, so the result follows the user's font size
     * setting; 14sp at scaledDensity 3.0 gives 42.5, truncated to 42.
     */
    public static int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static SnackbarBuilder makeLong(View view, String text) {
        return new SnackbarBuilder(new WeakReference<Snackbar>(Snackbar.make(view, text, Snackbar.LENGTH_LONG))).setBackgroundColor(0xFF323232);
    }

    public static SnackbarBuilder makeShort(View view, String text) {
        return new SnackbarBuilder(new WeakReference<Snackbar>(Snackbar.make(view, text, Snackbar.LENGTH_SHORT))).setBackgroundColor(0xFF323232);
    }

    /**
     * Estimates the bar height as 28dp plus 14sp instead of measuring it; at density and
     * scaledDensity 3.0 this is 84 + 42 = 126 px. It calls getSnackbar() without a null check, so
     * callers must check first, as positionAboveView does.
     */
    private int calculateHeight() {
        int height = dpToPx(getSnackbar().getView().getContext(), 28) + spToPx(getSnackbar().getView().getContext(), 14);
        // The measured message height is only logged and does not affect the returned estimate.
        Log.e("Jet", "直接获取MessageView高度:" + getSnackbar().getView().findViewById(R.id.snackbar_text).getHeight());
        return height;
    }

    /**
     * 设置背景为默认颜色
     */
    public SnackbarBuilder setDefaultBackground() {
        // Uses BACKGROUND_COLOR, not the color the factories apply.
        if (getSnackbar() != null)
            getSnackbar().getView().setBackgroundColor(BACKGROUND_COLOR);
        return this;
    }

    /**
     * 设置透明度
     */
    public SnackbarBuilder setAlpha(float alpha) {
        if (getSnackbar() != null) {
            // Clamps into 0..1, so 1.4 becomes 1.0 and -0.2 becomes 0.0; NaN fails both
            // comparisons and is passed on unchanged.
            if (alpha >= 1.0f) {
                alpha = 1.0f;
            } else if (alpha <= 0.0f) {
                alpha = 0.0f;
            }
            getSnackbar().getView().setAlpha(alpha);
        }
        return this;
    }

    /**
     * 设置按钮的颜色
     */
    public SnackbarBuilder setActionTextColor(@ColorInt int actionColor) {
        if (getSnackbar() != null) {
            // Finds the action button by the design library's snackbar_action id; the cast expects
            // that view to be a Button.
            Button actionButton = (Button) getSnackbar().getView().findViewById(R.id.snackbar_action);
            actionButton.setTextColor(actionColor);
        }
        return this;
    }

    /**
     * 设置背景，文字，按钮的颜色
     */
    public SnackbarBuilder setColors(@ColorInt int backgroundColor, @ColorInt int messageColor, @ColorInt int actionColor) {
        // Applies background, message and action colors in one pass over the same views that
        // setBackgroundColor, setTextColor and setActionTextColor touch separately.
        if (getSnackbar() != null) {
            getSnackbar().getView().setBackgroundColor(backgroundColor);
            TextView textView = (TextView) getSnackbar().getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(messageColor);
            Button actionButton = (Button) getSnackbar().getView().findViewById(R.id.snackbar_action);
            actionButton.setTextColor(actionColor);
        }
        return this;
    }

    /**
     * 设置Margins
     */
    public SnackbarBuilder setMargins(int left, int top, int right, int bottom) {
        if (getSnackbar() != null) {
            // The cast below needs the view's params to be MarginLayoutParams, otherwise it throws
            // ClassCastException; a later setGravity call replaces these params and drops the
            // margins, so call setGravity first.
            ViewGroup.LayoutParams lp = getSnackbar().getView().getLayoutParams();
            ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
            // Reassigning the params makes the view request a new layout so the margins take
            // effect.
            getSnackbar().getView().setLayoutParams(lp);
        }
        return this;
    }

    /**
     * set action button text
     *
     * @param resId    string res id
     * @param listener OnClickListener for action button
     * @return SnackbarBuilder
     */
    public SnackbarBuilder setActionRes(@StringRes int resId, View.OnClickListener listener) {
        if (getSnackbar() != null) {
            // Resolves the string through the Snackbar view's resources and then delegates to
            // setAction; an unknown id throws Resources.NotFoundException from getText.
            CharSequence action = getSnackbar().getView().getResources().getText(resId);
            return this.setAction(action, listener);
        } else {
            return this;
        }
    }

    /**
     * set callback to this Snackbar
     *
     * @param callback callback
     * @return SnackbarBuilder
     */
    public SnackbarBuilder setCallback(Snackbar.Callback callback) {
        if (getSnackbar() != null) {
            // Hands the callback straight to the Snackbar, which keeps one callback, so a second
            // call replaces the first.
            getSnackbar().setCallback(callback);
        }
        return this;
    }

    /**
     * @param anchorView 锚点view
     * @param offsetY    最小y轴偏移量
     * @param leftMargin 左边距
     * @param rightMargin 右边距
     */
    public SnackbarBuilder positionAboveView(View anchorView, int offsetY, int leftMargin, int rightMargin) {
        if (getSnackbar() != null) {
            // Negative margins are clamped to 0 before use.
            leftMargin = leftMargin > 0 ? leftMargin : 0;
            rightMargin = rightMargin > 0 ? rightMargin : 0;
            int[] location = new int[2];
            // Screen coordinates of the anchor's top-left corner; location[1] is its top edge.
            anchorView.getLocationOnScreen(location);
            Log.e("Jet", "距离屏幕左侧:" + location[0] + "==距离屏幕顶部:" + location[1]);
            int snackBarHeight = calculateHeight();
            Log.e("Jet", "Snackbar高度:" + snackBarHeight);

            // Moves the bar only when there is room above the anchor: its top must be at least
            // offsetY plus the estimated height. With the anchor top at 1500, offsetY 100 and
            // height 126, 1500 >= 226 holds; otherwise nothing changes and the bar keeps its
            // current place.
            if ((location[1] >= (offsetY + snackBarHeight))) {
                // Gravity goes first because setGravity replaces the layout params; margins set
                // before it would be lost.
                setGravity(Gravity.BOTTOM);
                // The bottom margin is the screen height minus the anchor's top, aiming the bar's
                // bottom edge at the anchor; with heightPixels 1920 and anchor top 1500 it is 420
                // px.
                ViewGroup.LayoutParams lp = getSnackbar().getView().getLayoutParams();
                ((ViewGroup.MarginLayoutParams) lp).setMargins(leftMargin, 0, rightMargin, getSnackbar().getView().getResources().getDisplayMetrics().heightPixels - location[1]);
                getSnackbar().getView().setLayoutParams(lp);
            }
        }
        return this;
    }

    /**
     * set action button text
     *
     * @param text     String text of action button
     * @param listener OnClickListener for action button
     * @return SnackbarBuilder
     */
    public SnackbarBuilder setAction(CharSequence text, View.OnClickListener listener) {
        if (getSnackbar() != null) {
            getSnackbar().setAction(text, listener);
        }
        return this;
    }

    public Snackbar getSnackbar() {
        // Returns null when no reference was given or the weak reference has been cleared.
        if (currentSnackbar == null || currentSnackbar.get() == null) {
            return null;
        }
        return currentSnackbar.get();
    }

    /**
     * 改变圆角半径
     */
    public SnackbarBuilder setCornerRadius(float radius) {
        if (getSnackbar() != null) {
            GradientDrawable gradientDrawable = toGradientDrawable(getSnackbar().getView().getBackground());
            if (gradientDrawable != null) {
                // A radius of zero or less falls back to 12 px.
                radius = radius > 0.0f ? radius : 12.0f;
                gradientDrawable.setCornerRadius(radius);
                // Sets the drawable back even when it is the existing background, so a converted
                // ColorDrawable actually replaces the plain color.
                getSnackbar().getView().setBackgroundDrawable(gradientDrawable);
            }
        }
        return this;
    }

    /**
     * 设置背景颜色
     */
    public SnackbarBuilder setBackgroundColor(@ColorInt int backgroundColor) {
        // A non-color background, such as the rounded drawable from setCornerRadius, is replaced
        // by a plain color, so call setCornerRadius after this.
        if (getSnackbar() != null)
            getSnackbar().getView().setBackgroundColor(backgroundColor);
        return this;
    }

    /**
     * 设置snackbar的位置
     *
     * @param gravity {Gravity.TOP} or {Gravity.BOTTOM}
     * @return SnackbarBuilder
     */
    public SnackbarBuilder setGravity(int gravity) {
        if (getSnackbar() != null) {
            // Builds fresh FrameLayout params copying only width and height, so existing margins
            // and other params are dropped.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    getSnackbar().getView().getLayoutParams().width,
                    getSnackbar().getView().getLayoutParams().height
            );
            params.gravity = gravity;
            getSnackbar().getView().setLayoutParams(params);
        }
        return this;
    }

    /**
     * show the snackbar
     */
    public void show() {
        Log.e("cl", "show()");
        // When the Snackbar is gone, nothing is shown and only a log line records it.
        if (getSnackbar() != null) {
            Log.e("cl", "show");
            getSnackbar().show();
        } else {
            Log.e("cl", "recycled");
        }
    }

    /**
     * 设置margin
     */
    public SnackbarBuilder setMarginAll(int margin) {
        if (getSnackbar() != null) {
            // Applies the same value to all four sides through setMargins.
            return setMargins(margin, margin, margin, margin);
        } else {
            return this;
        }
    }

    /**
     * 设置message text 颜色
     */
    public SnackbarBuilder setTextColor(@ColorInt int textColor) {
        if (getSnackbar() != null) {
            // The message text is found by the design library's snackbar_text id.
            TextView tv = (TextView) getSnackbar().getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(textColor);
        }
        return this;
    }
}
