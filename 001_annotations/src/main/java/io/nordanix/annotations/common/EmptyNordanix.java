package io.nordanix.annotations.common;

import io.nordanix.annotations.CustomField;
import io.nordanix.annotations.Nordanix;

import java.lang.annotation.Annotation;

/**
 * Null-object Nordanix whose members all return the annotation's defaults. ClassValueProvider
 * compares against this instance by identity to tell that no annotation is present.
 */
public enum EmptyNordanix implements Nordanix {
  THE_INSTANCE;

  @Override
  public String title() {
    return "";
  }

  @Override
  public int[] testrailIds() {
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
    return Nordanix.class;
  }
}
