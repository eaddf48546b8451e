// Stand-in for the game's BlockBehaviour: only the block-state base the mod reads.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase {
        private final Block block;

        protected BlockStateBase(Block block) {
            this.block = block;
        }

        /** getBlock */
        public Block m_60734_() { return block; }
    }
}
