// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a stack of one item.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }

    /**
     * The game also treats air or a count of zero as empty.
     */
    public boolean isEmpty() { return item == null; }
}
