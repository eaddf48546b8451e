// Stand-in for the game's ServerboundClientCommandPacket: the client asking the server for its stats.
package net.minecraft.network.protocol.game;

public class ServerboundClientCommandPacket {
    public enum Action { PERFORM_RESPAWN, REQUEST_STATS }

    private final Action action;

    public ServerboundClientCommandPacket(Action action) {
        this.action = action;
    }

    public Action getAction() { return action; }
}
