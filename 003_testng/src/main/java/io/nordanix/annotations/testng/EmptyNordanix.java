/*
 * Implements Nordanix as a single enum constant returning empty strings and zero-length arrays.
 * Code can read attributes without null checks and can tell an absent annotation apart by
 * comparing identity with THE_INSTANCE.
 */
package io.nordanix.annotations.testng;

import io.nordanix.annotations.CustomField;
import io.nordanix.annotations.Nordanix;

import java.lang.annotation.Annotation;

/**
 * Helper class used to simplify verification of presence for annotation {@link Nordanix}
 */
enum EmptyNordanix implements Nordanix {
  THE_INSTANCE;

  @Override
  public String title() {
    return "";
  }

  @Override
  public int[] testrailIds() {
    // A fresh array per call, so no caller can alter what another receives.
    return new int[0];
  }

  @Override
  public CustomField[] caseFields() {
    return new CustomField[0];
  }

  @Override
  public CustomField[] resultFields() {
    return new CustomField[0];
  }

  @Override
  public String caseType() {
    return "";
  }

  @Override
  public String casePriority() {
    return "";
  }

  @Override
  public String[] jiraIds() {
    return new String[0];
  }

  @Override
  public String[] smartFailureAssignment() {
    return new String[0];
  }

  @Override
  public Class<? extends Annotation> annotationType() {
    // Reports Nordanix so the constant behaves like a real annotation of that type.
    return Nordanix.class;
  }
}
