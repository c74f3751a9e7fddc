/*
 * Resolves run-time values by name, looking each key up first as a JVM system property and then as
 * an environment variable. parseValue substitutes ${key} placeholders inside a string.
 * parseTestrailIds splits a comma-separated value into integers. Unresolvable placeholders and
 * unparsable ids produce a warning on standard output and are left as written or dropped.
 */
package io.nordanix.annotations.testng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamicValueParser {

  /**
   * Keys may contain word characters, hyphens and dots, so "${build.number}" matches while "${a
   * b}" does not and stays literal.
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
    // StringTokenizer skips empty tokens, so "1,,2" gives [1, 2]; tokens are not trimmed, so in
    // "1, 2" the token " 2" fails parsing and is dropped with a warning.
    StringTokenizer st = new StringTokenizer(value, TESTRAIL_ID_DELIMITER);
    while (st.hasMoreTokens()) {
      String id = st.nextToken();
      try {
        ids.add(Integer.parseInt(id));
      } catch (NumberFormatException e) {
        System.out.println(WARNING_PREFIX + "Failed to parse the testrail id " + id + " with the error: " + e.getMessage());
      }
    }
    // Empty when the value existed but no token parsed.
    return ids;
  }

  public String parseValue(String value) {
    if (value == null || value.trim().isEmpty()) {
      return value;
    }

    List<String> placeholders = getPlaceholders(value);
    if (placeholders.isEmpty()) {
      return value;
    }

    Map<String, String> dynamicValues = getDynamicValues(placeholders);
    // Nothing resolved, so the original string is returned with all placeholders intact.
    if (dynamicValues.isEmpty()) {
      return value;
    }

    String newValue = value;
    // String.replace swaps every literal occurrence, so "${v}-${v}" with v=1 yields "1-1";
    // unresolved placeholders remain in the result.
    for (Map.Entry<String, String> entry : dynamicValues.entrySet()) {
      newValue = newValue.replace(entry.getKey(), entry.getValue());
    }
    return newValue;
  }

  protected List<String> getPlaceholders(String value) {
    List<String> placeholders = new ArrayList<>();
    Matcher matcher = PLACEHOLDER_PATTERN.matcher(value);
    while(matcher.find()) {
      // Group 0 keeps the whole "${...}" text, which later serves as the literal target for
      // replacement.
      placeholders.add(matcher.group(0));
    }
    return placeholders;
  }

  protected Map<String, String> getDynamicValues(List<String> placeholders) {
    Map<String, String> values = new HashMap<>();
    placeholders.forEach(placeholder -> {
      String key = placeholder.substring(2, placeholder.length() - 1); // i.e. "${some.property}" -> "some.property"
      String value = getDynamicValue(key);
      if (value == null) {
        System.out.println(WARNING_PREFIX + "No value is provided for the dynamic property: " + key);
        // Leaves only the lambda, skipping this placeholder while the rest are still resolved.
        return;
      }
      values.put(placeholder, value);
    });
    return values;
  }

  private String getDynamicValue(String key) {
    // A system property shadows an environment variable of the same name.
    String value = System.getProperty(key);
    if (value == null) {
      value = System.getenv(key);
    }
    return value;
  }
}
