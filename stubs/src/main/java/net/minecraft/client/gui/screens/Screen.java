// Stand-in for the game's screen base.
package net.minecraft.client.gui.screens;

public class Screen {}
