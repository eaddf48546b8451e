// Small working replacement for Architectury's EventResult: what a listener returns; the stand-in's listeners only pass.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult();

    private EventResult() {}

    public static EventResult pass() { return PASS; }

    /** Whether the result stops the event (host side): anything but pass. */
    public boolean interrupts() { return this != PASS; }
}
