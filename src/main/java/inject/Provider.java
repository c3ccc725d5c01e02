package inject;

/** A lazy that is also the provider type the Kotlin classes read. */
public interface Provider extends providers.Lazy, javax.inject.Provider<Object> {
}
