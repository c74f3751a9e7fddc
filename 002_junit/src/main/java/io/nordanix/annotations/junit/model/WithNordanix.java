package io.nordanix.annotations.junit.model;

import io.nordanix.annotations.model.Nordanix;

/**
 * Model elements that can carry Nordanix metadata.
 */
public interface WithNordanix {
    Nordanix getNordanix();
    void setNordanix(Nordanix nordanix);
}
