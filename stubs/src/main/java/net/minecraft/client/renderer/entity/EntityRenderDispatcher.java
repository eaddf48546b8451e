// Stand-in for the game's EntityRenderDispatcher: draws an entity as a coloured box (its bounding box seen from the front).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class EntityRenderDispatcher {

    /** render: queues the entity's box, placed by the pose, into the buffer source. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTicks,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
        // The game draws the entity's model into any buffer source. This stub draws only into a
        // BufferSource, as a flat box, and ignores yaw, partial ticks and light.
        if (!(buffers instanceof MultiBufferSource.BufferSource source)) return;
        Matrix4f m = pose.matrix();
        float w = entity.m_20205_() / 2f;
        float h = entity.m_20206_();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] c : new float[][]{{-w, 0}, {w, 0}, {-w, h}, {w, h}}) {
            Vector3f p = m.transformPosition(new Vector3f((float) x + c[0], (float) y + c[1], (float) z));
            minX = Math.min(minX, p.x); maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y); maxY = Math.max(maxY, p.y);
        }
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        int color = GuiGraphics.iconColor(id != null ? id.toString() : entity.getClass().getName());
        source.add(Math.round(minX), Math.round(minY), Math.round(maxX), Math.round(maxY), color);
    }
}
