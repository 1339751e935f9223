// A stand-in computer of the computer mod: it records each event queued to it, in order.
package standin;

import java.util.ArrayList;
import java.util.List;

import dan200.computercraft.api.peripheral.IComputerAccess;

public final class Computer implements IComputerAccess {
    public record Queued(String event, Object[] arguments) {}

    public final List<Queued> events = new ArrayList<>();

    @Override public void queueEvent(String event, Object... arguments) { events.add(new Queued(event, arguments)); }

    @Override public String getAttachmentName() { return "top"; }
}
