// Stand-in for the loader's annotation of classes whose static listeners join the game bus.
package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventBusSubscriber {
    String modid() default "";

    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
