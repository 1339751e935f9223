// Stand-in for the game's text component that can take a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String key;
    private final Object[] args;
    private final boolean literal;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String key, Object[] args, boolean literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }
    public List<ChatFormatting> getStyles() { return styles; }

    public MutableComponent withStyle(ChatFormatting style) {
        styles.add(style);
        return this;
    }

    @Override public String getString() {
        if (literal) return key;
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) values[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            return String.format(Locale.ROOT, Language.getInstance().getOrDefault(key), values);
        } catch (IllegalFormatException error) {
            return key;
        }
    }

    @Override public String toString() { return getString(); }
}
