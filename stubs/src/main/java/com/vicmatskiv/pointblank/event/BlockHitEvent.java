// Stand-in for a gun mod's event of a bullet striking a block: the shooter, the bullet, the hit and a
// cancelled flag.
package com.vicmatskiv.pointblank.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class BlockHitEvent {
    private final Player player;
    private final Entity projectile;
    private final BlockHitResult hit;
    private boolean canceled;

    public BlockHitEvent(Player player, Entity projectile, BlockHitResult hit) {
        this.player = player;
        this.projectile = projectile;
        this.hit = hit;
    }

    public Player getPlayer() { return player; }
    public Entity getProjectile() { return projectile; }
    public BlockHitResult getBlockHitResult() { return hit; }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
