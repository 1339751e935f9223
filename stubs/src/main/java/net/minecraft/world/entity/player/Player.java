// Stand-in for the game's player: abilities, inventory, reach and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    /** Messages shown to this player, in order. */
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level) { super(EntityType.PLAYER, level); }

    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }
    public boolean mayBuild() { return abilities.mayBuild; }
    /**
     * Fixed here; the game reads this from an attribute whose default is 4.5.
     */
    public double blockInteractionRange() { return 4.5; }
    @Override public float getEyeHeight() { return 1.62F; }

    /**
     * Only stored in the list here, never sent to a client.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    public ItemEntity drop(ItemStack stack, boolean randomly) { return spawnAtLocation(stack); }
}
