/*
 * Process-wide entry point for game routes and for reporting play time. Class loading registers
 * the three router types before the constructor runs, so the lookup of GameRouterHandler can
 * lazily build the chain game, then air fight, then share, through RouterRegistry. handleRoute
 * passes a path into that chain. recordStart and reportAirFightTime share the startTimes map, and
 * nothing is logged unless a start was recorded first.
 */
package app.game;

import android.os.Bundle;

import app.analytics.FirebaseEventLogger;
import app.game.router.AirFightRouterHandler;
import app.game.router.GameRouterHandler;
import app.game.router.RouterHandler;
import app.game.router.RouterRegistry;
import app.game.router.ShareRouterHandler;

import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class GameManager {
    static {
        RouterRegistry.register(GameRouterHandler.class);
        RouterRegistry.register(AirFightRouterHandler.class);
        RouterRegistry.register(ShareRouterHandler.class);
    }

    private static GameManager instance;
    private RouterHandler routerHandler;
    private Map<String, Long> startTimes = new HashMap<>();

    private GameManager() {
        routerHandler = RouterRegistry.getHandler(GameRouterHandler.class);
    }

    public static GameManager getInstance() {
        if (instance == null) {
            synchronized (GameManager.class) {
                if (instance == null) {
                    instance = new GameManager();
                }
            }
        }
        return instance;
    }

    /**
     * A second call with the same event overwrites the earlier start time.
     */
    public void recordStart(final String event) {
        startTimes.put(event, System.currentTimeMillis());
    }

    public boolean handleRoute(String path) {
        // Returns false when the handler could not be built, because getHandler then returns null.
        return routerHandler != null && routerHandler.handle(path);
    }

    /**
     * Elapsed time is truncated to whole seconds: 65,400 ms becomes 65 and is sent as 65.0. Every
     * recorded start is cleared afterwards, whatever event was passed.
     */
    public void reportAirFightTime(final String event) {
        if (GameKeys.AIR_FIGHT_NAME.equals(event)) {
            if (startTimes.containsKey(GameKeys.AIR_FIGHT_NAME)) {
                final long time = System.currentTimeMillis() - startTimes.get(GameKeys.AIR_FIGHT_NAME);
                if (time > 0) {
                    Bundle b = new Bundle();
                    b.putFloat("time", (int) (time / 1000));
                    FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "h5_airfight_times", b);
                }
            }
        }
        startTimes.clear();
    }
}
