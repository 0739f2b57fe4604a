/*
 * Root handler for the game keyword. It never handles a path itself and only forwards paths to the
 * air-fight handler.
 */
package app.game.router;

import app.game.GameKeys;

public class GameRouterHandler extends BaseRouterHandler {

    public GameRouterHandler() {
        super(GameKeys.GAME_HOST, RouterRegistry.getHandler(AirFightRouterHandler.class));
    }

    @Override
    public boolean handlePath(String path) {
        return false;
    }
}
