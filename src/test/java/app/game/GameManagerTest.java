package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.GameListActivity;
import com.renvozo.beautyplusme.web.WebActivity;

import core.framework.app.AppContextHolder;

/** A game page's route reaches its handler (game -> AirFight -> share). */
@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {

    @Test
    public void airFightShareRouteSharesTheScore() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        GameManager games = GameManager.getInstance();

        assertTrue(games.handleRoute("game/AirFight/share/Score=42"));
        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("42"));

        assertTrue(games.handleRoute("game/AirFight/retry"));
        // a score that is not a number shares nothing, and other games' routes are not handled
        assertFalse(games.handleRoute("game/AirFight/share/Score=high"));
        assertFalse(games.handleRoute("game/Laser/share/Score=1"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void airFightRoutesWithoutAScoreAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        GameManager games = GameManager.getInstance();

        assertFalse(games.handleRoute("game/AirFight"));
        assertFalse(games.handleRoute("game/AirFight/share/Score"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void gameListOpensAGameInTheWebScreen() {
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        list.findViewById(R.id.iv_airfight).performClick();
        Intent game = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("file:///android_asset/games/airfight/index.html", game.getStringExtra("url"));
        assertEquals("AirFight", game.getStringExtra("platform_game"));
        assertEquals(android.view.View.GONE, list.findViewById(R.id.iv_airfight_new).getVisibility());
    }
}
