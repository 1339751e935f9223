// Stand-in for the computer mod's view of a computer that a peripheral is attached to.
package dan200.computercraft.api.peripheral;

public interface IComputerAccess {
    void queueEvent(String event, Object... arguments);

    String getAttachmentName();
}
