/*
 * Layers a per-test TestContext over the annotation values of ClassValueProvider: for each field a
 * non-null context value wins, and otherwise the annotation-derived value is used. Context values
 * are returned as they are, without placeholder resolution.
 */
package io.nordanix.annotations.common;

import io.nordanix.annotations.Nordanix;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class MethodValueProvider extends ClassValueProvider implements ValueProvider {
  private final TestContext testContext;

  public MethodValueProvider(
      Nordanix nordanix, String testrailIdsKey, TestContext testContext) {
    super(nordanix, testrailIdsKey);
    this.testContext = testContext;
  }

  @Override
  public boolean isAvailable() {
    // A context makes this available even when all of its fields are null.
    return super.isAvailable() || testContext != null;
  }

  @Override
  public String getTitle() {
    // The superclass value is computed before the context is checked, so placeholder warnings can
    // print even when the context value is the one returned.
    return getFromContextFirst(super.getTitle(), TestContext::getTitle);
  }

  @Override
  public List<Integer> getTestrailIds() {
    // Context ids take precedence even over ids from the testrailIdsKey property, and an empty
    // context list still counts as set.
    List<Integer> results = testContext != null ? testContext.getTestrailIds() : null;
    return results != null ? results : super.getTestrailIds();
  }

  @Override
  public Map<String, String> getCaseFields() {
    return getFromContextFirst(super.getCaseFields(), TestContext::getCaseFields);
  }

  @Override
  public Map<String, String> getResultFields() {
    return getFromContextFirst(super.getResultFields(), TestContext::getResultFields);
  }

  @Override
  public String getCaseType() {
    return getFromContextFirst(super.getCaseType(), TestContext::getCaseType);
  }

  @Override
  public String getCasePriority() {
    return getFromContextFirst(super.getCasePriority(), TestContext::getCasePriority);
  }

  @Override
  public List<String> getJiraIds() {
    return getFromContextFirst(super.getJiraIds(), TestContext::getJiraIds);
  }

  @Override
  public List<String> getSmartFailureAssignment() {
    return getFromContextFirst(
        super.getSmartFailureAssignment(), TestContext::getSmartFailureAssignment);
  }

  @Override
  public List<File> getAttachments() {
    // Returns the context's own list, not a copy, or an immutable empty list when there is no
    // context.
    return testContext != null && testContext.getAttachments() != null
        ? testContext.getAttachments()
        : Collections.emptyList();
  }

  private <T> T getFromContextFirst(T value, Function<TestContext, T> getFromContext) {
    if (testContext != null) {
      T contextValue = getFromContext.apply(testContext);
      if (contextValue != null) {
        return contextValue;
      }
    }
    return value;
  }
}
