package inject;

/** A lazy that is also each provider type of the Kotlin classes. */
public interface Provider extends providers.Lazy, javax.inject.Provider<Object> {
}
