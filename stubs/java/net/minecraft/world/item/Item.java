// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: an item; its id is kept by BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
