// Stand-in for the game's PoseStack: a stack of transforms applied to what GuiGraphics draws.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    /** pushPose */
    public void m_85836_() { stack.push(new Matrix4f(stack.peek())); }

    /** popPose */
    public void m_85849_() { stack.pop(); }

    /** translate */
    public void m_252880_(float x, float y, float z) { stack.peek().translate(x, y, z); }

    /** scale */
    public void m_85841_(float x, float y, float z) { stack.peek().scale(x, y, z); }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) { stack.peek().rotate(rotation); }

    /** The current transform (host side). */
    public Matrix4f matrix() { return stack.peek(); }
}
