/*
 * Contract for a test's reporting values: ClassValueProvider answers from an annotation and system
 * properties or environment, and MethodValueProvider lets a TestContext override it.
 */
package io.nordanix.annotations.common;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ValueProvider {
  boolean isAvailable();

  String getTitle();

  List<Integer> getTestrailIds();

  Map<String, String> getCaseFields();

  Map<String, String> getResultFields();

  String getCaseType();

  String getCasePriority();

  List<String> getJiraIds();

  List<String> getSmartFailureAssignment();

  List<File> getAttachments();
}
