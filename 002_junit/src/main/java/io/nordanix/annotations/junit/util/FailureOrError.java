/*
 * Setters shared by report entries, so they can be filled without knowing their class.
 */
package io.nordanix.annotations.junit.util;

public interface FailureOrError {

    void setType(String type);

    void setMessage(String message);

    void setText(String text);
}
