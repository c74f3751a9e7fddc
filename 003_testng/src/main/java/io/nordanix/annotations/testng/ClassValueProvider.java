/*
 * Reads Nordanix metadata from the annotation on a test class and passes every string through
 * DynamicValueParser, so ${key} placeholders become system property or environment variable
 * values. The public constructor takes the real class from the ITestResult. It fetches the
 * annotation, or EmptyNordanix.THE_INSTANCE when there is none, and looks up a run-time TestRail
 * id override keyed by the class's fully qualified name. Subclasses reuse the protected
 * constructor with their own annotation and key. isAvailable reports whether either source
 * supplied anything.
 */
package io.nordanix.annotations.testng;

import io.nordanix.annotations.CustomField;
import io.nordanix.annotations.Nordanix;

import java.io.File;
import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.testng.ITestResult;

/**
 * Reads Nordanix values from the test class annotation, with TestRail ids overridable at run time
 * through a system property or environment variable named after the fully qualified class name.
 */
public class ClassValueProvider implements ValueProvider {

  /**
   * Holds EmptyNordanix.THE_INSTANCE when no annotation was found, which isAvailable detects by
   * identity comparison.
   */
  protected final Nordanix nordanix;
  /**
   * Null when no property or variable with the key exists; any non-null list, even an empty one,
   * replaces the annotation's ids entirely.
   */
  protected final List<Integer> dynamicTestrailIds;

  private final DynamicValueParser dynamicValueParser = new DynamicValueParser();

  public ClassValueProvider(ITestResult testResult) {
    this(getAnnotation(testResult.getTestClass().getRealClass()), testResult.getTestClass().getRealClass().getName());
  }

  protected ClassValueProvider(Nordanix nordanix, String testrailIdsKey) {
    this.nordanix = nordanix;
    // For example, with key "pkg.LoginTest" and a system property of that name set to "12,34", the
    // override becomes [12, 34].
    dynamicTestrailIds = dynamicValueParser.parseTestrailIds(testrailIdsKey);
  }

  /**
   * Never returns null: a missing element or absent annotation yields EmptyNordanix.THE_INSTANCE,
   * so callers can read attributes without null checks.
   */
  protected static Nordanix getAnnotation(AnnotatedElement annotatedElement) {
    return annotatedElement != null
        && annotatedElement.isAnnotationPresent(Nordanix.class)
        ? annotatedElement.getAnnotation(Nordanix.class)
        : EmptyNordanix.THE_INSTANCE;
  }

  @Override
  public String getElementName() {
    return "class";
  }

  @Override
  public boolean isAvailable() {
    // An override that exists but parses to no ids still makes the provider available, because
    // only null counts as absent.
    return nordanix != EmptyNordanix.THE_INSTANCE || dynamicTestrailIds != null;
  }

  @Override
  public String getTitle() {
    return dynamicValueParser.parseValue(nordanix.title());
  }

  @Override
  public List<Integer> getTestrailIds() {
    // Annotation ids {5, 6} with no override give [5, 6]; an override value "7" gives [7] and the
    // annotation ids are ignored.
    return dynamicTestrailIds != null
        ? dynamicTestrailIds
        : Arrays.stream(nordanix.testrailIds()).boxed().collect(Collectors.toList());
  }

  @Override
  public Map<String, String> getCaseFields() {
    return getMap(nordanix.caseFields());
  }

  @Override
  public Map<String, String> getResultFields() {
    return getMap(nordanix.resultFields());
  }

  @Override
  public String getCaseType() {
    return dynamicValueParser.parseValue(nordanix.caseType());
  }

  @Override
  public String getCasePriority() {
    return dynamicValueParser.parseValue(nordanix.casePriority());
  }

  @Override
  public List<String> getJiraIds() {
    return getStringList(nordanix.jiraIds());
  }

  @Override
  public List<String> getSmartFailureAssignment() {
    return getStringList(nordanix.smartFailureAssignment());
  }

  @Override
  public List<File> getAttachments() {
    // Class level has no attachment source; MethodValueProvider returns them from the TestContext.
    return Collections.emptyList();
  }

  private Map<String, String> getMap(CustomField[] customFields) {
    if (customFields == null) {
      return null;
    }
    // LinkedHashMap keeps declaration order; with a duplicate field name the later value wins but
    // the key keeps its first position.
    Map<String, String> mapValue = new LinkedHashMap<>();
    Arrays.stream(customFields).forEach(customField -> {
      mapValue.put(customField.name(), dynamicValueParser.parseValue(customField.value()));
    });
    return mapValue;
  }

  private List<String> getStringList(String[] values) {
    // Each element is resolved separately, so placeholders in one JIRA id do not affect the
    // others.
    return values == null
        ? null
        : Arrays.stream(values)
            .map(dynamicValueParser::parseValue)
            .collect(Collectors.toList());
  }

}
