/*
 * Handles the reply to a personal photo delete. Unless the activity is null or finishing, it hides
 * the overlay and starts the card scale-out on the UI thread for success, failure and IO error
 * alike. Only on success does it also flag the default thumbnail for update, and only when the
 * deleted card's name equals the saved nickname.
 */
package com.renvozo.beautyplusme.flipped.activity;

import app.flipped.data.FlippedDataHelper;
import app.settings.SettingPreferences;

import java.io.IOException;

class TopicStatusCallback implements FlippedDataHelper.ActionCallback {
    final FlippedPersonalLoginListener holder;

    TopicStatusCallback(FlippedPersonalLoginListener h){
        this.holder = h;
    }

    @Override
    public void onResult(boolean success, int errorCode) {
        if (holder.activity != null && !holder.activity.isFinishing()){
            // savedNickname is checked for null before equals. For example, saved "alpha" with
            // deleted card "alpha" sets the flag, but deleted card "beta" does not.
            if (success
                    && holder.activity.savedNickname != null
                    && holder.activity.savedNickname.equals(holder.activity.nickname)){

                SettingPreferences.setShouldUpdateDefaultThumbnail(holder.activity, true);
            }

            holder.activity.runOnUiThread(new HideAndRefreshRunnable(this));
        }

    }

    @Override
    public void onError(IOException e) {
        if (holder.activity != null && !holder.activity.isFinishing()){
            holder.activity.runOnUiThread(new HideAndRefreshRunnable(this));
        }
    }
}
