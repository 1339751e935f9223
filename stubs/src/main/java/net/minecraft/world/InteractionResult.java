// Stand-in for the game's interaction results.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * The game's SUCCESS_NO_ITEM_USED and CONSUME_PARTIAL are absent.
     */
    SUCCESS, CONSUME, PASS, FAIL;

    public static InteractionResult sidedSuccess(boolean client) { return client ? SUCCESS : CONSUME; }

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
