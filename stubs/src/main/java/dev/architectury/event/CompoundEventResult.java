// Small working replacement for Architectury's CompoundEventResult: pass, or interrupt with an object.
package dev.architectury.event;

/**
 * Pass is one shared instance with a null object; interrupting results carry the given object.
 */
public final class CompoundEventResult<T> {
    private static final CompoundEventResult<?> PASS = new CompoundEventResult<>(false, null);

    private final boolean interrupted;
    private final T object;

    private CompoundEventResult(boolean interrupted, T object) {
        this.interrupted = interrupted;
        this.object = object;
    }

    @SuppressWarnings("unchecked")
    public static <T> CompoundEventResult<T> pass() { return (CompoundEventResult<T>) PASS; }
    public static <T> CompoundEventResult<T> interruptTrue(T object) { return new CompoundEventResult<>(true, object); }

    public boolean isPresent() { return interrupted; }
    public T object() { return object; }
}
