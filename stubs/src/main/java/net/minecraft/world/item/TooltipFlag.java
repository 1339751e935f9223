// Stand-in for the game's tooltip detail flag.
package net.minecraft.world.item;

public enum TooltipFlag { NORMAL, ADVANCED }
