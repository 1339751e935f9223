// Stand-in for the game's namespaced id.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    /**
     * Characters go unchecked here, unlike the game, where invalid ones give null.
     */
    public static ResourceLocation tryParse(String text) {
        if (text == null || text.isEmpty()) return null;
        int colon = text.indexOf(':');
        return colon < 0 ? withDefaultNamespace(text) : new ResourceLocation(text.substring(0, colon), text.substring(colon + 1));
    }

    @Override public String toString() { return getNamespace + ":" + getPath; }
}
