package io.nordanix.annotations.testng;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Supplies Nordanix metadata for one test element; implementations return values already resolved
 * from placeholders.
 */
public interface ValueProvider extends io.nordanix.annotations.common.ValueProvider {

  /**
   * False when the element has nothing to contribute.
   */
  boolean isAvailable();

  String getElementName();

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
