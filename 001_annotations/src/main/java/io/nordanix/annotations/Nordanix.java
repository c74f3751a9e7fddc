package io.nordanix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Readable at runtime so NordanixUtils can fetch it by reflection from a test class or method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Nordanix {
  /** Configures the test case/result title */
  String title() default "";

  /** Specifies the testrail ids */
  int[] testrailIds() default {};

  /** Configures the case custom fields */
  CustomField[] caseFields() default {};

  /** Configures the result custom fields */
  CustomField[] resultFields() default {};

  /** Configures the case type */
  String caseType() default "";

  /** Configures the case priority */
  String casePriority() default "";

  /** Configures the jira tickets */
  String[] jiraIds() default {};

  /** Smart failure assignment */
  String[] smartFailureAssignment() default {};
}
