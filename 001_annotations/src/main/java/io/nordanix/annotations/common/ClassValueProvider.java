/*
 * Answers ValueProvider calls from a Nordanix annotation, passing its strings through
 * DynamicValueParser so ${name} placeholders resolve from system properties or environment
 * variables. Test rail ids can also come from the property or variable named by testrailIdsKey,
 * which is read once in the constructor. Blank strings and empty arrays come back as null, so
 * callers can tell a value was not set.
 */
package io.nordanix.annotations.common;

import io.nordanix.annotations.CustomField;
import io.nordanix.annotations.Nordanix;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Resolves values from a class-level annotation; EmptyNordanix stands in when the annotation is
 * absent.
 */
public class ClassValueProvider implements ValueProvider {
  protected final Nordanix nordanix;
  protected final List<Integer> dynamicTestrailIds;
  private final DynamicValueParser dynamicValueParser = new DynamicValueParser();

  public ClassValueProvider(Nordanix nordanix, String testrailIdsKey) {
    this.nordanix = nordanix;
    // testrailIdsKey must not be null, since System.getProperty rejects a null key; a key with no
    // value leaves this null.
    this.dynamicTestrailIds = dynamicValueParser.parseTestrailIds(testrailIdsKey);
  }

  @Override
  public boolean isAvailable() {
    // True when a real annotation is present or the ids key was set, even to an empty value.
    return nordanix != EmptyNordanix.THE_INSTANCE || dynamicTestrailIds != null;
  }

  @Override
  public String getTitle() {
    return dynamicValueParser.parseValue(trimToNull(nordanix.title()));
  }

  @Override
  public List<Integer> getTestrailIds() {
    // Example: a key value of "12,34" returns [12, 34] in place of the annotation's ids; an empty
    // or unparsable value falls back to the annotation, and no ids anywhere gives null.
    if (dynamicTestrailIds != null && dynamicTestrailIds.size() > 0) {
      return dynamicTestrailIds;
    }
    return nordanix.testrailIds() != null && nordanix.testrailIds().length > 0
        ? Arrays.stream(nordanix.testrailIds()).boxed().collect(Collectors.toList())
        : null;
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
    return dynamicValueParser.parseValue(trimToNull(nordanix.caseType()));
  }

  @Override
  public String getCasePriority() {
    return dynamicValueParser.parseValue(trimToNull(nordanix.casePriority()));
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
    return Collections.emptyList();
  }

  private Map<String, String> getMap(CustomField[] customFields) {
    if (customFields == null || customFields.length == 0) {
      return null;
    }
    // LinkedHashMap keeps declaration order; a repeated name keeps its last value, which is
    // resolved but not trimmed.
    Map<String, String> mapValue = new LinkedHashMap<>();
    Arrays.stream(customFields)
        .forEach(
            customField -> {
              mapValue.put(customField.name(), dynamicValueParser.parseValue(customField.value()));
            });
    return mapValue;
  }

  private List<String> getStringList(String[] values) {
    // Blank entries drop out, so an array holding only blanks yields an empty list rather than
    // null.
    return values != null && values.length > 0
        ? Arrays.stream(values)
            .map(value -> dynamicValueParser.parseValue(trimToNull(value)))
            .filter(Objects::nonNull)
            .collect(Collectors.toList())
        : null;
  }

  private String trimToNull(String value) {
    // Example: " P1 " gives "P1", and "  " gives null.
    return value != null && value.trim().length() > 0 ? value.trim() : null;
  }
}
