// Stand-in for the game's RenderSystem: only the render-mode wrapper the mod calls.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    /** Runs the drawing as is: the stand-in has one render mode. */
    public static void runAsFancy(Runnable drawing) { drawing.run(); }
}
