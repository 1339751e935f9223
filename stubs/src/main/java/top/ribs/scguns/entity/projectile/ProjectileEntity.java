// Stand-in for a gun mod's projectile entity: a projectile of its own registered type that keeps the
// living entity that fired it.
package top.ribs.scguns.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class ProjectileEntity extends Projectile {
    public static final EntityType<ProjectileEntity> TYPE = BuiltInRegistries.ENTITY_TYPE.register(
        ResourceLocation.fromNamespaceAndPath("scguns", "projectile"),
        EntityType.Builder.<ProjectileEntity>of(ProjectileEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).build("projectile"));

    private LivingEntity shooter;

    public ProjectileEntity(EntityType<? extends ProjectileEntity> type, Level level) { super(type, level); }

    public ProjectileEntity(Level level, LivingEntity shooter) {
        this(TYPE, level);
        this.shooter = shooter;
        setOwner(shooter);
    }

    public LivingEntity getShooter() { return shooter; }
}
