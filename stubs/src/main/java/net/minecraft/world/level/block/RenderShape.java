// Stand-in for the game's block render shape.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
