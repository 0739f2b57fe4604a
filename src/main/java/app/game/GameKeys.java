/*
 * String constants for games: the route host, the per-game keys and the display names. GAME_HOST
 * is the root keyword that GameRouterHandler matches. AIR_FIGHT_NAME is both the air-fight route
 * keyword and the event key that GameManager times.
 */
package app.game;

public class GameKeys {
    //基本常量
    public static final String GAME_HOST = "game";
    public static final String LASER_GAME = "game_laser";
    public static final String AIR_FIGHT_GAME = "game_air_fight";
    public static final String DRAGON_FIRE_GAME = "game_dragon_fire";
    public static final String PIXEL_BIRD_GAME = "game_pixel_bird";
    public static final String LASER_NAME = "Laser";
    public static final String AIR_FIGHT_NAME = "AirFight";
    public static final String DRAGON_FIRE_NAME = "DragonFire";
    public static final String PIXEL_BIRD_NAME = "PixelBird";
}
