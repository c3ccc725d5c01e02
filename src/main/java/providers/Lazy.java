package providers;

/** Supplies a value when asked. */
public interface Lazy {
    Object get();
}
