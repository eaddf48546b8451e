// The stand-in game's console game events (mine, place, craft, ...): they update the acting player's stats and fire the game's events.
package standin;

final class GameEvents {
    private GameEvents() {}

    static boolean handle(Game game, String[] parts) {
        return false;
    }
}
