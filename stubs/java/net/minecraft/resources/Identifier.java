// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a namespaced id such as minecraft:diamond_ore.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // Nothing is checked here; the game throws on characters not allowed in a namespace or
        // path.
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
