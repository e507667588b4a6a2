// Stand-in for Fabric API, which no reachable registry serves: fired after the player breaks a block.
package net.fabricmc.fabric.api.event.client.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class ClientPlayerBlockBreakEvents {
    public static final Event<After> AFTER = new Event<>(listeners -> (world, player, pos, state) -> {
        for (After l : listeners) l.afterBlockBreak(world, player, pos, state);
    });

    private ClientPlayerBlockBreakEvents() {}

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(ClientLevel world, LocalPlayer player, BlockPos pos, BlockState state);
    }
}
