// Stand-in for the game's text component; translatable text resolves through the language files.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args, false); }

    static MutableComponent literal(String text) { return new MutableComponent(text, new Object[0], true); }
}
