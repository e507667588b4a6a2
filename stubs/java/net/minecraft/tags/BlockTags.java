// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: the vanilla ore tags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Only the eight ore tags exist here, unlike the game's BlockTags, which defines many more.
 */
public final class BlockTags {
    public static final TagKey<Block> COAL_ORES = create("coal_ores");
    public static final TagKey<Block> IRON_ORES = create("iron_ores");
    public static final TagKey<Block> COPPER_ORES = create("copper_ores");
    public static final TagKey<Block> GOLD_ORES = create("gold_ores");
    public static final TagKey<Block> REDSTONE_ORES = create("redstone_ores");
    public static final TagKey<Block> EMERALD_ORES = create("emerald_ores");
    public static final TagKey<Block> LAPIS_ORES = create("lapis_ores");
    public static final TagKey<Block> DIAMOND_ORES = create("diamond_ores");

    private BlockTags() {}

    private static TagKey<Block> create(String path) {
        return new TagKey<>(Identifier.withDefaultNamespace(path));
    }
}
