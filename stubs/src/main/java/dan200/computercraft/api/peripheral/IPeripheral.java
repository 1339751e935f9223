// Stand-in for the computer mod's peripheral.
package dan200.computercraft.api.peripheral;

/**
 * Lacks the real getAdditionalTypes.
 */
public interface IPeripheral {
    String getType();

    boolean equals(IPeripheral other);

    default Object getTarget() { return null; }

    default void attach(IComputerAccess computer) {}

    default void detach(IComputerAccess computer) {}
}
