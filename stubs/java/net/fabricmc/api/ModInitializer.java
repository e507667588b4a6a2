// Stand-in for Fabric Loader, which no reachable registry serves: the `main` entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
