/*
 * Contract for a route handler, which returns true once it has handled the path.
 */
package app.game.router;

public interface RouterHandler {
    boolean handle(String path);
}
