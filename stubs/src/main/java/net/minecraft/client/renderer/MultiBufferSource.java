// Stand-in for the game's MultiBufferSource: BufferSource queues coloured boxes and draws them onto the frame on endBatch.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.GuiGraphics;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {

    class BufferSource implements MultiBufferSource {
        private record Box(int x0, int y0, int x1, int y1, int argb) {}

        private final List<Box> pending = new ArrayList<>();

        /** Queues a box in frame (device) coordinates (host side). */
        public void add(int x0, int y0, int x1, int y1, int argb) {
            pending.add(new Box(x0, y0, x1, y1, argb));
        }

        /** endBatch: draws what is queued onto the frame being drawn. */
        public void m_109911_() {
            GuiGraphics frame = GuiGraphics.frame();
            if (frame != null) {
                for (Box b : pending) frame.fillDevice(b.x0, b.y0, b.x1, b.y1, b.argb);
            }
            pending.clear();
        }
    }
}
