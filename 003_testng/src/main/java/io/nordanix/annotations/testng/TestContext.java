/*
 * Mutable holder that a test fills to override Nordanix metadata for its current result. It is
 * stored as an ITestResult attribute under CONTEXT_ATTRIBUTE_NAME and picked up by
 * MethodValueProvider. Fields left null fall back to annotation values. Attachments start as an
 * empty list and only grow.
 */
package io.nordanix.annotations.testng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestContext {

  /**
   * Name of the {@link org.testng.ITestResult#getAttribute(String)} used to transfer TestContext object
   */
  public static final String CONTEXT_ATTRIBUTE_NAME = "io.nordanix.annotations.testng.TestContext";

  /**
   * Final and created empty, so getAttachments never returns null; repeated addAttachments calls
   * accumulate and keep duplicates.
   */
  private final List<File> attachments = new ArrayList<>();
  private String title;
  /**
   * Null means unset; an empty list set here overrides the annotation's ids with none.
   */
  private List<Integer> testrailIds;
  private Map<String, String> caseFields;
  private Map<String, String> resultFields;
  private String caseType;
  private String casePriority;
  private List<String> jiraIds;
  private List<String> smartFailureAssignment;

  public String getTitle() {
    return title;
  }

  /**
   * An empty title still overrides the annotation, since only null falls back.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  public List<Integer> getTestrailIds() {
    return testrailIds;
  }

  public void setTestrailIds(List<Integer> testrailIds) {
    this.testrailIds = testrailIds;
  }

  public Map<String, String> getCaseFields() {
    return caseFields;
  }

  /**
   * The map is stored by reference, so later changes by the caller show up in reported fields.
   */
  public void setCaseFields(Map<String, String> caseFields) {
    this.caseFields = caseFields;
  }

  public Map<String, String> getResultFields() {
    return resultFields;
  }

  public void setResultFields(Map<String, String> resultFields) {
    this.resultFields = resultFields;
  }

  public String getCaseType() {
    return caseType;
  }

  public void setCaseType(String caseType) {
    this.caseType = caseType;
  }

  public String getCasePriority() {
    return casePriority;
  }

  public void setCasePriority(String casePriority) {
    this.casePriority = casePriority;
  }

  public List<String> getJiraIds() {
    return jiraIds;
  }

  public void setJiraIds(List<String> jiraIds) {
    this.jiraIds = jiraIds;
  }

  public List<String> getSmartFailureAssignment() {
    return smartFailureAssignment;
  }

  public void setSmartFailureAssignment(List<String> smartFailureAssignment) {
    this.smartFailureAssignment = smartFailureAssignment;
  }

  /**
   * Returns the live list, so callers' changes affect what is reported.
   */
  public List<File> getAttachments() {
    return attachments;
  }

  public void addAttachments(List<File> attachments) {
    // A null argument makes ArrayList.addAll throw NullPointerException.
    this.attachments.addAll(attachments);
  }
}
