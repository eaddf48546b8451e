// Stand-in for the game's BlockPos.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** below */
    public BlockPos m_7495_() { return new BlockPos(x, y - 1, z); }
}
