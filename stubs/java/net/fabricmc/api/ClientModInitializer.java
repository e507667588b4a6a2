// Stand-in for Fabric Loader, which no reachable registry serves: the `client` entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
