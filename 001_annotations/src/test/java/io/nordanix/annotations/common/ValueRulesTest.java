/*
 * Checks how ClassValueProvider and MethodValueProvider turn one annotation into values:
 * placeholders are filled from system properties, blank strings drop out, ids in a system property
 * keyed by IDS_KEY replace the annotation ids, and values set in a TestContext take precedence.
 * Each test may set properties, and clearProperties removes them afterwards so no placeholder or
 * id value leaks into the next test.
 */
package io.nordanix.annotations.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.nordanix.annotations.Nordanix;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ValueRulesTest {

  /**
   * One annotation exercises every rule: two set placeholders and one unset, a blank case type,
   * and Jira ids with a blank entry and one with a trailing space.
   */
  @Nordanix(
      title = "${nordanix.a}-${nordanix.b}-${nordanix.unset}",
      caseType = "  ",
      testrailIds = {10, 11},
      jiraIds = {" ", "A-1 "})
  static class Annotated {}

  /**
   * Read once and shared by all tests; IDS_KEY is the property name the providers consult for
   * dynamic TestRail ids.
   */
  private static final Nordanix ANNOTATION = NordanixUtils.getAnnotation(Annotated.class);
  private static final String IDS_KEY = Annotated.class.getName();

  @AfterEach
  void clearProperties() {
    System.clearProperty("nordanix.a");
    System.clearProperty("nordanix.b");
    System.clearProperty(IDS_KEY);
  }

  @Test
  void placeholdersTakePropertiesAndUnsetOnesStayLiteral() {
    System.setProperty("nordanix.a", "A");
    System.setProperty("nordanix.b", "B");

    // The unset placeholder is kept as written rather than replaced by an empty string.
    assertEquals("A-B-${nordanix.unset}", new ClassValueProvider(ANNOTATION, IDS_KEY).getTitle());
  }

  @Test
  void blankStringsAreDropped() {
    ClassValueProvider provider = new ClassValueProvider(ANNOTATION, IDS_KEY);

    assertNull(provider.getCaseType());
    // The blank id is dropped and "A-1 " is trimmed, leaving a single id.
    assertEquals(List.of("A-1"), provider.getJiraIds());
  }

  @Test
  void dynamicIdsReplaceAnnotationIdsOnlyWhenOneParses() {
    System.setProperty(IDS_KEY, "1,x,3");
    // From "1,x,3" the unparseable x is skipped, so 1 and 3 replace the annotation ids 10 and 11.
    assertEquals(List.of(1, 3), new ClassValueProvider(ANNOTATION, IDS_KEY).getTestrailIds());

    System.setProperty(IDS_KEY, "x");
    // When no id parses, the annotation ids 10 and 11 stay.
    assertEquals(List.of(10, 11), new ClassValueProvider(ANNOTATION, IDS_KEY).getTestrailIds());
  }

  @Test
  void dynamicIdsAloneMakeAnUnannotatedClassAvailable() {
    Nordanix none = NordanixUtils.getAnnotation(ValueRulesTest.class);
    // The test class itself has no Nordanix annotation, so with no property set the provider has
    // no values.
    assertFalse(new ClassValueProvider(none, IDS_KEY).isAvailable());

    System.setProperty(IDS_KEY, "");
    // Setting the property, even to an empty string, is enough to make the provider available.
    assertTrue(new ClassValueProvider(none, IDS_KEY).isAvailable());
  }

  @Test
  void contextValuesWinOverAnnotationValues() {
    TestContext context = new TestContext();
    context.setTitle("from context");
    context.setTestrailIds(List.of());
    // The context title and the empty TestRail list both win over the annotation, so an empty list
    // counts as set; Jira ids, not set in the context, still come from the annotation.
    MethodValueProvider provider = new MethodValueProvider(ANNOTATION, IDS_KEY, context);

    assertEquals("from context", provider.getTitle());
    assertEquals(List.of(), provider.getTestrailIds());
    assertEquals(List.of("A-1"), provider.getJiraIds());
  }
}
