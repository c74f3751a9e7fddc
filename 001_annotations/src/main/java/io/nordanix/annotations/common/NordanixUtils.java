package io.nordanix.annotations.common;

import io.nordanix.annotations.Nordanix;

import java.lang.reflect.AnnotatedElement;

public class NordanixUtils {
  private NordanixUtils() {}

  /**
   * Never returns null; EmptyNordanix.THE_INSTANCE stands in for a null element or a missing
   * annotation.
   */
  public static Nordanix getAnnotation(AnnotatedElement annotatedElement) {
    return annotatedElement != null && annotatedElement.isAnnotationPresent(Nordanix.class)
        ? annotatedElement.getAnnotation(Nordanix.class)
        : EmptyNordanix.THE_INSTANCE;
  }
}
