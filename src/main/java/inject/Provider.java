package inject;

/** A lazy that is also each provider type of the Kotlin classes. */
public interface Provider extends providers.Lazy, Y0.a_2 {
}
