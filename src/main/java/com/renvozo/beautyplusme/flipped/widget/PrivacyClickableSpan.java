/*
 * A ClickableSpan for privacy-policy text that opens a fixed web address with an ACTION_VIEW
 * intent and draws itself in a fixed link colour without underline.
 */
package com.renvozo.beautyplusme.flipped.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.renvozo.beautyplusme.R;

/**
 * 隐私条款点击文字
 */

public class PrivacyClickableSpan extends ClickableSpan {

    private Activity activity;

    public PrivacyClickableSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        openPrivacyPolicy();
    }

    private void openPrivacyPolicy() {
        // Any failure while starting the activity, such as no installed app handling the address,
        // is caught and shown as a long toast instead of crashing the click.
        try {
            Intent action = new Intent();
            action.setAction("android.intent.action.VIEW");
            action.setData(Uri.parse("http://company.example/en/privacy"));
            activity.startActivity(action);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.open_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the default link style first; the colour and underline are then
        // overridden.
        super.updateDrawState(ds);
        ds.setColor(0xFF507DAF);
        ds.setUnderlineText(false);
    }
}
