/*
 * Creates a new NordanixJUnitHandlerImpl on every call, each sharing this factory's
 * ValueProviderFactory, which defaults to the enum singleton and can be replaced through the
 * package-private constructor.
 */
package io.nordanix.annotations.junit.util;

public class NordanixJUnitHandlerFactoryImpl implements NordanixJUnitHandlerFactory {
    private final ValueProviderFactory valueProviderFactory;

    public NordanixJUnitHandlerFactoryImpl() {
        this(ValueProviderFactoryImpl.THE_INSTANCE);
    }

    NordanixJUnitHandlerFactoryImpl(ValueProviderFactory valueProviderFactory) {
        this.valueProviderFactory = valueProviderFactory;
    }

    @Override
    public NordanixJUnitHandler create() {
        return new NordanixJUnitHandlerImpl(valueProviderFactory);
    }
}
