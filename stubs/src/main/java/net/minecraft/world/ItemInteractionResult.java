// Stand-in for the game's results of using an item on a block.
package net.minecraft.world;

public enum ItemInteractionResult {
    /**
     * The game's CONSUME_PARTIAL is absent here.
     */
    SUCCESS, CONSUME, PASS_TO_DEFAULT_BLOCK_INTERACTION, SKIP_DEFAULT_BLOCK_INTERACTION, FAIL;

    public static ItemInteractionResult sidedSuccess(boolean client) { return client ? SUCCESS : CONSUME; }

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }

    public InteractionResult result() {
        return switch (this) {
            case SUCCESS -> InteractionResult.SUCCESS;
            case CONSUME -> InteractionResult.CONSUME;
            case FAIL -> InteractionResult.FAIL;
            default -> InteractionResult.PASS;
        };
    }
}
