// Stand-in for the game's client options: only the debug-screen flag the mod reads.
package net.minecraft.client;

public class Options {
    public boolean f_92063_;
}
