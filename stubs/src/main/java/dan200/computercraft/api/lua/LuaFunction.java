// Stand-in for the computer mod's annotation of methods callable from Lua.
package dan200.computercraft.api.lua;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LuaFunction {
    String[] value() default {};

    boolean mainThread() default false;
}
