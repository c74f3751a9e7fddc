/*
 * Stateless enum singleton that replaces a null annotation with EmptyNordanix.THE_INSTANCE, so
 * providers always receive an annotation object. Method providers also receive the CurrentTest
 * context read at call time, which ties them to whatever test that context holds when testFinished
 * or testSkipped runs.
 */
package io.nordanix.annotations.junit.util;

import io.nordanix.annotations.Nordanix;
import io.nordanix.annotations.common.ClassValueProvider;
import io.nordanix.annotations.common.EmptyNordanix;
import io.nordanix.annotations.common.MethodValueProvider;
import io.nordanix.annotations.junit.CurrentTest;

public enum ValueProviderFactoryImpl implements ValueProviderFactory {
    THE_INSTANCE;

    @Override
    public ClassValueProvider createClassValueProvider(Nordanix nordanixAnnotation, String clazz) {
        Nordanix nordanix = nordanixAnnotation != null ? nordanixAnnotation : EmptyNordanix.THE_INSTANCE;
        return new ClassValueProvider(nordanix, clazz);
    }

    @Override
    public MethodValueProvider createMethodValueProvider(Nordanix nordanixAnnotation, String qualifiedName) {
        Nordanix nordanix = nordanixAnnotation != null ? nordanixAnnotation : EmptyNordanix.THE_INSTANCE;
        return new MethodValueProvider(nordanix, qualifiedName, CurrentTest.getContext());
    }
}
