// Stand-in for the game's arrow: each tick it flies its motion as a ray through the block shapes and, on
// a block, posts the impact event and then lets the block react.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public Arrow(Level level, Entity owner, Vec3 from, Vec3 motion) {
        this(EntityType.ARROW, level);
        setOwner(owner);
        setPos(from);
        setDeltaMovement(motion);
    }

    @Override public void tick() {
        Vec3 from = position(), to = from.add(getDeltaMovement());
        BlockHitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.BLOCK) {
            setPos(to);
            return;
        }
        setPos(hit.getLocation());
        if (!NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
            level().getBlockState(hit.getBlockPos()).onProjectileHit(level(), level().getBlockState(hit.getBlockPos()), hit, this);
            discard();
        }
    }
}
