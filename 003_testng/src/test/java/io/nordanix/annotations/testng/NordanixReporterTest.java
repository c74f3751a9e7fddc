/*
 * Runs AnnotatedFixture and PlainFixture under TestNG with NordanixReporter as the only listener,
 * then queries the written report with XPath. Dynamic-id properties, named by class and by class
 * plus method, are cleared after each test method so one test's ids do not reach the other.
 */
package io.nordanix.annotations.testng;

import static org.testng.Assert.assertEquals;

import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.testng.TestNG;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;
import org.w3c.dom.Document;

public class NordanixReporterTest {

  private static final String ANNOTATED =
      "//class[@name='" + AnnotatedFixture.class.getName() + "']/test-method";
  private static final String PLAIN =
      "//class[@name='" + PlainFixture.class.getName() + "']/test-method";

  private Document report;

  @AfterMethod
  public void clearDynamicIds() {
    System.clearProperty(AnnotatedFixture.class.getName());
    System.clearProperty(AnnotatedFixture.class.getName() + ".annotated");
  }

  @Test
  public void writesClassAndMethodValuesIntoTheReport() throws Exception {
    run();

    // All three methods of the annotated class carry the class element, and it keeps both
    // annotation ids, so the testrail_id=2 filter matches each of them.
    assertEquals(text("count(" + ANNOTATED + "/class[title='Class title'][testrail_id=2])"), "3");
    assertEquals(
        text(ANNOTATED + "[@name='annotated']/method/case_fields/field[name='area']/value"),
        "login");
    String withContext = ANNOTATED + "[@name='withContext']/method";
    assertEquals(
        text("concat(" + withContext + "/title, ' ', " + withContext + "/testrail_id, ' ', "
            + withContext + "/jira_id)"),
        "Context title 9 J-1");
    // A method with no annotation or context gets no method element, and a class without an
    // annotation adds neither element.
    assertEquals(text("count(" + ANNOTATED + "[@name='plain']/method)"), "0");
    assertEquals(text("count(" + PLAIN + "/*[self::class or self::method])"), "0");
  }

  @Test
  public void dynamicIdsReplaceAnnotationIdsEvenWhenNoneParses() throws Exception {
    // The test expects "x" to leave the class element with no testrail_id at all, while "7"
    // becomes the annotated method's id.
    System.setProperty(AnnotatedFixture.class.getName(), "x");
    System.setProperty(AnnotatedFixture.class.getName() + ".annotated", "7");
    run();

    assertEquals(text("count(" + ANNOTATED + "/class/testrail_id)"), "0");
    assertEquals(text(ANNOTATED + "[@name='annotated']/method/testrail_id"), "7");
  }

  private void run() throws Exception {
    // A fixed folder, so every run writes its report to the same path.
    Path outputDir = Path.of("target", "testng-fixtures");
    TestNG testng = new TestNG();
    // Default listeners are off, so only NordanixReporter writes into the output directory.
    testng.setUseDefaultListeners(false);
    testng.setOutputDirectory(outputDir.toString());
    testng.addListener(new NordanixReporter());
    testng.setTestClasses(new Class<?>[] {AnnotatedFixture.class, PlainFixture.class});
    testng.run();
    report = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(outputDir.resolve("nordanix_report.xml").toFile());
  }

  private String text(String xpath) throws Exception {
    return XPathFactory.newInstance().newXPath().evaluate(xpath, report);
  }
}
