// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a block, with the tag it belongs to (or none).
package net.minecraft.world.level.block;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Item item;
    private final TagKey<Block> tag;
    private final BlockState defaultState = new BlockState(this);

    public Block(Item item, TagKey<Block> tag) {
        this.item = item;
        this.tag = tag;
    }

    public Item asItem() { return item; }

    public BlockState defaultBlockState() { return defaultState; }

    /**
     * Each block here has at most one tag; in the game a block can be in many.
     */
    public boolean is(TagKey<Block> tag) { return tag.equals(this.tag); }
}
