// Stand-in for the game's item data component type.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
