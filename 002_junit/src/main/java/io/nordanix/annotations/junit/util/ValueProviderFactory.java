/*
 * Builds class-level and method-level value providers from an annotation that may be null; the
 * handler attaches metadata only when a provider reports isAvailable.
 */
package io.nordanix.annotations.junit.util;

import io.nordanix.annotations.Nordanix;
import io.nordanix.annotations.common.ClassValueProvider;
import io.nordanix.annotations.common.MethodValueProvider;

public interface ValueProviderFactory {
    ClassValueProvider createClassValueProvider(Nordanix nordanixAnnotation, String clazz);
    MethodValueProvider createMethodValueProvider(Nordanix nordanixAnnotation, String qualifiedName);
}
