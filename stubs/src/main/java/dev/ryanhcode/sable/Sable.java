// Stand-in for a physics mod's entry class: its shared helper that finds the sublevel holding a point.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.sublevel.SubLevelHelper;

public final class Sable {
    public static final SubLevelHelper HELPER = new SubLevelHelper();

    private Sable() {}
}
