// Stand-in for the game's own statistics screen: a titled page that goes back to its parent.
package net.minecraft.client.gui.screens.achievement;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.StatsCounter;

public class StatsScreen extends Screen {
    private final Screen parent;

    /**
     * The stats argument is ignored and only the title is drawn. The game's screen asks the server
     * for the stats and lists them.
     */
    public StatsScreen(Screen parent, StatsCounter stats) {
        super(Component.m_237115_("gui.stats"));
        this.parent = parent;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
