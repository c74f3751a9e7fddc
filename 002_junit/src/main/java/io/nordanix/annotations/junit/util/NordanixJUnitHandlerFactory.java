/*
 * Supplies a NordanixJUnitHandler each time create is called.
 */
package io.nordanix.annotations.junit.util;

@FunctionalInterface
public interface NordanixJUnitHandlerFactory {
    NordanixJUnitHandler create();
}
