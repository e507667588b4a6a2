// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a block in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }

    public boolean is(TagKey<Block> tag) { return block.is(tag); }
}
