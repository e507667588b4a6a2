// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: the block and item registries. Holds every block of the
// eight vanilla ore tags with the game's tag membership, and a few blocks in none of them; each
// block has an item of the same id.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    /**
     * The game's block and item registries default to air, so an unregistered value's key is air
     * there; here it is null.
     */
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        for (String ore : List.of("coal", "iron", "copper", "gold", "redstone", "emerald", "lapis", "diamond")) {
            TagKey<Block> tag = new TagKey<>(Identifier.withDefaultNamespace(ore + "_ores"));
            block(ore + "_ore", tag);
            block("deepslate_" + ore + "_ore", tag);
        }
        block("nether_gold_ore", BlockTags.GOLD_ORES);
        for (String other : List.of("stone", "deepslate", "dirt", "nether_quartz_ore", "ancient_debris")) {
            block(other, null);
        }
    }

    private BuiltInRegistries() {}

    private static void block(String path, TagKey<Block> tag) {
        Identifier id = Identifier.withDefaultNamespace(path);
        BLOCK.register(id, new Block(ITEM.register(id, new Item()), tag));
    }
}
