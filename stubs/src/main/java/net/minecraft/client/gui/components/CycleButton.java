// Stand-in for the game's CycleButton: a button that steps through its values on click, showing "Caption: value".
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import java.util.List;
import java.util.function.Function;

/**
 * Stub cycle button that rebuilds its "Caption: value" message from the names function whenever
 * its index changes.
 */
public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> names;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component caption, List<T> values, int index,
                        Function<T, Component> names, OnValueChange<T> onValueChange) {
        super(x, y, width, height, caption);
        this.caption = caption;
        this.values = values;
        this.index = index;
        this.names = names;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    /** builder */
    public static <T> Builder<T> m_168894_(Function<T, Component> names) {
        return new Builder<>(names);
    }

    /** booleanBuilder */
    public static Builder<Boolean> m_168896_(Component on, Component off) {
        return new Builder<Boolean>(b -> b ? on : off).m_168961_(true, false);
    }

    /** onOffBuilder */
    public static Builder<Boolean> m_168916_(boolean initial) {
        // Literal "ON" and "OFF" in this stub, where the game uses its translated option texts.
        return m_168896_(Component.m_237113_("ON"), Component.m_237113_("OFF")).m_168948_(initial);
    }

    /** getValue */
    public T m_168883_() { return values.get(index); }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (values.isEmpty()) return;
        // Always one step forward here; the game steps backward when SHIFT is held and also cycles
        // on mouse scroll.
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, m_168883_());
    }

    @Override
    public boolean keyPressed(int keyCode) {
        // As in Button, keypad ENTER is not accepted here, unlike the game.
        if (!f_93623_ || !f_93624_ || (keyCode != 257 && keyCode != 32)) return false;
        onClick(0, 0);
        return true;
    }

    private void updateMessage() {
        if (values.isEmpty()) return;
        m_93666_(caption.m_6881_().m_130946_(": ").m_7220_(names.apply(m_168883_())));
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Button.renderBox(graphics, this);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, getMessage());
    }

    public static class Builder<T> {
        private final Function<T, Component> names;
        private List<T> values = List.of();
        private T initial;

        public Builder(Function<T, Component> names) {
            this.names = names;
        }

        /** withValues */
        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        /** withInitialValue */
        public Builder<T> m_168948_(T value) {
            this.initial = value;
            return this;
        }

        /** create, with no change listener */
        public CycleButton<T> m_168930_(int x, int y, int width, int height, Component caption) {
            return m_168936_(x, y, width, height, caption, (button, value) -> {});
        }

        /** create */
        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
            int index = initial == null ? 0 : Math.max(0, values.indexOf(initial));
            return new CycleButton<>(x, y, width, height, caption, values, index, names, onValueChange);
        }
    }
}
