package provider;

/** Hands out the implementation a screen holds for a given interface. */
public interface ImplProvider {
    Object provideImpl(Class<?> clazz);
}
