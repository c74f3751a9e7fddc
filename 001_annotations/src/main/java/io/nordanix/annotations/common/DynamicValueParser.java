/*
 * Replaces ${name} placeholders in annotation strings and splits a comma list of test rail ids,
 * looking each name up first as a system property and then as an environment variable. Lookup and
 * parse failures print a warning to standard output and are skipped rather than thrown.
 */
package io.nordanix.annotations.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamicValueParser {
  /**
   * Names may hold letters, digits, underscores, hyphens and dots, so "${a b}" is not a
   * placeholder.
   */
  private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{([\\w\\d\\-\\._]+)\\}");
  private static final String TESTRAIL_ID_DELIMITER = ",";
  private static final String WARNING_PREFIX = "[WARNING] Nordanix: ";

  public List<Integer> parseTestrailIds(String key) {
    String value = getDynamicValue(key);
    if (value == null) {
      return null;
    }
    List<Integer> ids = new ArrayList<>();
    // StringTokenizer skips empty tokens and tokens are not trimmed: "1,,x, 3" yields [1], with
    // warnings for "x" and " 3".
    StringTokenizer st = new StringTokenizer(value, TESTRAIL_ID_DELIMITER);
    while (st.hasMoreTokens()) {
      String id = st.nextToken();
      try {
        ids.add(Integer.parseInt(id));
      } catch (NumberFormatException e) {
        System.out.println(
            WARNING_PREFIX
                + "Failed to parse the testrail id "
                + id
                + " with the error: "
                + e.getMessage());
      }
    }
    return ids;
  }

  public String parseValue(String value) {
    if (value == null || value.trim().isEmpty()) {
      // Null or blank input comes back unchanged, and any placeholder without a value stays in the
      // result as literal text.
      return value;
    }
    List<String> placeholders = getPlaceholders(value);
    if (placeholders.isEmpty()) {
      return value;
    }
    Map<String, String> dynamicValues = getDynamicValues(placeholders);
    if (dynamicValues.isEmpty()) {
      return value;
    }
    String newValue = value;
    for (Map.Entry<String, String> entry : dynamicValues.entrySet()) {
      // Example: with -Denv=qa, "Login on ${env}" becomes "Login on qa"; replace swaps every
      // occurrence of the placeholder.
      newValue = newValue.replace(entry.getKey(), entry.getValue());
    }
    return newValue;
  }

  protected List<String> getPlaceholders(String value) {
    List<String> placeholders = new ArrayList<>();
    Matcher matcher = PLACEHOLDER_PATTERN.matcher(value);
    while (matcher.find()) {
      placeholders.add(matcher.group(0));
    }
    return placeholders;
  }

  protected Map<String, String> getDynamicValues(List<String> placeholders) {
    Map<String, String> values = new HashMap<>();
    placeholders.forEach(
        placeholder -> {
          // Strips the leading "${" and the trailing "}" to get the lookup name.
          String key = placeholder.substring(2, placeholder.length() - 1);
          String value = getDynamicValue(key);
          if (value == null) {
            System.out.println(WARNING_PREFIX + "No value is provided for the dynamic property: " + key);
            return;
          }
          values.put(placeholder, value);
        });
    return values;
  }

  private String getDynamicValue(String key) {
    String value = System.getProperty(key);
    if (value == null) {
      value = System.getenv(key);
    }
    return value;
  }
}
