/*
 * Three TestNG tests under a class annotation with two TestRail ids: one with its own method
 * annotation, one that overrides annotation values through a TestContext, and one with no method
 * annotation.
 */
package io.nordanix.annotations.testng;

import io.nordanix.annotations.CustomField;
import io.nordanix.annotations.Nordanix;

import java.util.List;

import org.testng.Reporter;
import org.testng.annotations.Test;

/**
 * TestNG tests run by {@link NordanixReporterTest}, not on their own.
 */
@Nordanix(title = "Class title", testrailIds = {1, 2})
public class AnnotatedFixture {

  @Test
  @Nordanix(title = "Method title", caseFields = @CustomField(name = "area", value = "login"))
  public void annotated() {
  }

  @Test
  @Nordanix(title = "Annotation title", jiraIds = "J-1")
  public void withContext() {
    TestContext context = new TestContext();
    context.setTitle("Context title");
    context.setTestrailIds(List.of(9));
    // Stored on the running result under CONTEXT_ATTRIBUTE_NAME; the reporter test expects its
    // title and TestRail id to win while the Jira id still comes from the annotation.
    Reporter.getCurrentTestResult().setAttribute(TestContext.CONTEXT_ATTRIBUTE_NAME, context);
  }

  @Test
  public void plain() {
  }
}
