/*
 * Provides metadata for a single test method. It reads the annotation from the Java method and
 * keys the TestRail id override by class name plus "." plus method name. A TestContext attached to
 * the ITestResult takes precedence, field by field, over both. The provider is available when the
 * annotation, the override or the context is present.
 */
package io.nordanix.annotations.testng;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.testng.ITestResult;

public class MethodValueProvider extends ClassValueProvider implements ValueProvider {

  private final TestContext testContext;

  public MethodValueProvider(ITestResult testResult) {
    // For method login in class pkg.LoginTest the override key is "pkg.LoginTest.login".
    super(
        getAnnotation(testResult.getMethod().getConstructorOrMethod().getMethod()),
        testResult.getTestClass().getRealClass().getName() + "." + testResult.getMethod().getConstructorOrMethod().getMethod().getName()
    );
    // The attribute is read once here, so a context attached to the result afterwards is not seen.
    testContext = getTestContext(testResult);
  }

  @Override
  public boolean isAvailable() {
    return super.isAvailable() || testContext != null;
  }

  @Override
  public String getElementName() {
    return "method";
  }

  @Override
  public String getTitle() {
    return getFromContextFirst(super.getTitle(), TestContext::getTitle);
  }

  @Override
  public List<Integer> getTestrailIds() {
    // Context ids win even over the run-time override in super, and an empty list set in the
    // context still wins.
    List<Integer> results = testContext != null ? testContext.getTestrailIds() : null;
    return results != null ? results : super.getTestrailIds();
  }

  @Override
  public Map<String, String> getCaseFields() {
    // A context map replaces the annotation's map as a whole; the two are not merged.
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
    return getFromContextFirst(super.getSmartFailureAssignment(), TestContext::getSmartFailureAssignment);
  }

  @Override
  public List<File> getAttachments() {
    return testContext != null && testContext.getAttachments() != null
        ? testContext.getAttachments()
        : Collections.emptyList();
  }

  private TestContext getTestContext(ITestResult testResult) {
    Object contextObj = testResult.getAttribute(TestContext.CONTEXT_ATTRIBUTE_NAME);
    // A missing attribute or one of another type gives null, which makes every getter fall back to
    // super.
    return contextObj instanceof TestContext ? (TestContext) contextObj : null;
  }

  /**
   * The super value is computed before this call, so placeholder resolution and its warnings run
   * even when the context value wins.
   */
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
