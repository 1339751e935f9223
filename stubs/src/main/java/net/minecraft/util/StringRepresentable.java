// Stand-in for the game's interface of values with a saved name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
