package io.nordanix.annotations.testng;

import org.testng.annotations.Test;

/**
 * An unannotated TestNG test run by {@link NordanixReporterTest}, not on its own.
 */
public class PlainFixture {

  /**
   * Unannotated, so its test-method must carry no class or method element.
   */
  @Test
  public void plain() {
  }
}
