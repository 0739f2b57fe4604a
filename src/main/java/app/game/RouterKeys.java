/*
 * Route constants. AirFightRouterHandler matches the same strings as literals, so editing them
 * here changes no routing.
 */
package app.game;

public class RouterKeys {
    public static final String HOST_GAME = "game";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_RETRY = "retry";
    public static final String PARAM_SCORE = "Score";
}
