// Stand-in for the game's CommandSourceStack: who runs a command (entity or console), on which server, with what permission level.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permissionLevel) {
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        System.out.println("[CMD] " + message.getString().replaceAll("§.", ""));
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // The broadcast flag is ignored and the text is printed. The game sends the message to the
        // source, and when the flag is true it also passes it to other operators.
        System.out.println("[CMD] " + message.get().getString().replaceAll("§.", ""));
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }
}
