/*
 * Game picker screen. Each of four image tiles opens WebActivity on an HTML5 game stored in the
 * app's assets, passing the game's page URL and platform extras and logging a Firebase event for
 * it. The screen also loads a banner ad. A "new" badge on one tile is driven by the persisted
 * GameConfig flag "game_air_fight": the badge shows while the flag is true, and the flag is
 * cleared the first time that game is launched.
 */
package com.renvozo.beautyplusme.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.web.WebActivity;
import com.renvozo.library.application.BaseApplication;
import app.analytics.FirebaseEventLogger;
import app.game.config.GameConfig;

public class GameListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView laserView;
    private ImageView airfightView;
    private ImageView airfightNewView;
    private ImageView dragonFireView;
    private ImageView pixelBirdView;

    /**
     * Banner view found in initViews and loaded once from there; its listener ignores every ad
     * callback.
     */
    private PublisherAdView adGameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        // initViews must run after setContentView, because findViewById returns null until the
        // layout is inflated.
        initViews();
    }

    private void initViews(){
        laserView = (ImageView) findViewById(R.id.iv_laser);
        airfightView = (ImageView) findViewById(R.id.iv_airfight);
        airfightNewView = (ImageView) findViewById(R.id.iv_airfight_new);
        dragonFireView = (ImageView) findViewById(R.id.iv_dragon_fire);
        pixelBirdView = (ImageView) findViewById(R.id.iv_pixelbird);
        // The badge view gets no click listener, so taps on it do nothing unless the tile under it
        // receives them.
        laserView.setOnClickListener(this);
        airfightView.setOnClickListener(this);
        dragonFireView.setOnClickListener(this);
        pixelBirdView.setOnClickListener(this);
        adGameList = (PublisherAdView) findViewById(R.id.gamelist_publisherAdView);
        loadAd();
        // The badge is shown only while the stored flag is true; onClick clears the flag and hides
        // the badge when the game is opened.
        airfightNewView.setVisibility(GameConfig.getFlag(GameListActivity.this, "game_air_fight") ? View.VISIBLE : View.GONE) ;
    }

    private void loadAd() {
        PublisherAdRequest request = new PublisherAdRequest.Builder().a();
        // GameListAdListener has empty callbacks, so a failed load leaves the banner empty with no
        // retry.
        adGameList.setAdListener(new GameListAdListener(this));
        adGameList.loadAd(request);
    }


    @Override
    public void onClick(View view) {
        // Only the default branch leaves this null, and that branch returns before startActivity
        // is reached.
        Intent intent = null;
        switch (view.getId()){
            case R.id.iv_laser:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "file:///android_asset/games/laser/index.html");
                intent.putExtra("PlatForm", "game");
                intent.putExtra("platform_game", "Laser");
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "h5_laser_enter", null);
                break;
            // Unlike the other tiles, this case starts the activity itself and returns, so it can
            // clear the badge right after launching.
            case R.id.iv_airfight:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "file:///android_asset/games/airfight/index.html");
                intent.putExtra("PlatForm", "game");
                intent.putExtra("platform_game", "AirFight");
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "h5_airfight_enter", null);
                startActivity(intent);
                // Storing false persists the change, so the badge stays hidden the next time the
                // screen is created.
                GameConfig.putFlag(this, "game_air_fight", false);
                airfightNewView.setVisibility(View.GONE);
                return;
            case R.id.iv_dragon_fire:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "file:///android_asset/games/dragonfire/index.htm");
                intent.putExtra("PlatForm", "game");
                intent.putExtra("platform_game", "DragonFire");
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "h5_dragon_enter", null);
                break;
            case R.id.iv_pixelbird:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "file:///android_asset/games/clumsybird/index.html");
                intent.putExtra("PlatForm", "game");
                intent.putExtra("platform_game", "PixelBird");
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "h5_bird_enter", null);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

}
