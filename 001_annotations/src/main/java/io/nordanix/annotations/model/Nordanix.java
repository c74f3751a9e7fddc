/*
 * Describes a test case (title, type, priority, linked ids, attachments, custom fields, assignees)
 * as an XML element through JAXB field access, so the annotated fields, not the getters and
 * setters, decide the XML. An instance is either built empty, with every list initialised, or
 * filled from a ValueProvider. The ValueProvider route converts key/value maps into Field lists
 * and files into Attachment entries. The setters store the given list reference directly.
 */
package io.nordanix.annotations.model;

import io.nordanix.annotations.common.ValueProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public class Nordanix {

    private static final String TITLE = "title";

    private static final String CASE_TYPE = "case_type";

    private static final String CASE_PRIORITY = "case_priority";

    private static final String CASE_FIELDS = "case_fields";

    /**
     * One element name shared by both the case_fields and result_fields wrappers.
     */
    private static final String FIELD = "field";

    private static final String RESULT_FIELDS = "result_fields";

    private static final String SMART_FAILURE_ASSIGNMENT = "smart_failure_assignment";

    @XmlElement(name = TITLE)
    private String title;

    @XmlElement(name = CASE_TYPE)
    private String caseType;

    @XmlElement(name = CASE_PRIORITY)
    private String casePriority;

    /**
     * Without a wrapper, each id becomes its own repeated element, e.g. [1, 2] gives two sibling
     * testrail_id elements.
     */
    @XmlElement(name = "testrail_id")
    private List<Integer> testRailIds;

    @XmlElement(name = "jira_id")
    private List<String> jiraIds;

    @XmlElement(name = "attachment")
    private List<Attachment> attachments;

    /**
     * The wrapper nests entries, e.g. one Field yields a field element inside a case_fields
     * element.
     */
    @XmlElementWrapper(name = CASE_FIELDS)
    @XmlElement(name = FIELD)
    private List<Field> caseFields;

    @XmlElementWrapper(name = RESULT_FIELDS)
    @XmlElement(name = FIELD)
    private List<Field> resultFields;

    @XmlElementWrapper(name = SMART_FAILURE_ASSIGNMENT)
    @XmlElement(name = "user")
    private List<String> smartFailureAssignmentUserIds;

    /**
     * No-argument constructor for JAXB unmarshalling; lists start empty and mutable, while title,
     * case type and priority stay null.
     */
    public Nordanix() {
        this.testRailIds = new ArrayList<>();
        this.jiraIds = new ArrayList<>();
        this.attachments = new ArrayList<>();
        this.caseFields = new ArrayList<>();
        this.resultFields = new ArrayList<>();
        this.smartFailureAssignmentUserIds = new ArrayList<>();
    }

    /**
     * Unlike the empty constructor, lists here come straight from the provider, and case or result
     * fields are null when the provider returns no map.
     */
    public Nordanix(ValueProvider valueProvider) {
        setTitle(valueProvider.getTitle());
        setCaseType(valueProvider.getCaseType());
        setCasePriority(valueProvider.getCasePriority());
        setTestRailIds(valueProvider.getTestrailIds());
        setCaseFields(convertToList(valueProvider.getCaseFields()));
        setResultFields(convertToList(valueProvider.getResultFields()));
        setJiraIds(valueProvider.getJiraIds());
        setSmartFailureAssignmentUserIds(valueProvider.getSmartFailureAssignment());
        // The provider's attachments must be non-null because they are streamed; each file keeps
        // its short name and is given its absolute path, so the result does not depend on the
        // working directory.
        setAttachments(valueProvider.getAttachments()
                .stream()
                .map(file -> {
                    var attachment = new Attachment();
                    attachment.setName(file.getName());
                    attachment.setFilePath(file.getAbsolutePath());
                    return attachment;
                })
                .collect(Collectors.toList()));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<Integer> getTestRailIds() {
        return testRailIds;
    }

    public void setTestRailIds(List<Integer> testRailIds) {
        this.testRailIds = testRailIds;
    }

    public List<Field> getCaseFields() {
        return caseFields;
    }

    public void setCaseFields(List<Field> caseFields) {
        this.caseFields = caseFields;
    }

    public List<Field> getResultFields() {
        return resultFields;
    }

    public void setResultFields(List<Field> resultFields) {
        this.resultFields = resultFields;
    }

    public List<String> getJiraIds() {
        return jiraIds;
    }

    public void setJiraIds(List<String> jiraIds) {
        this.jiraIds = jiraIds;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public List<String> getSmartFailureAssignmentUserIds() {
        return smartFailureAssignmentUserIds;
    }

    public void setSmartFailureAssignmentUserIds(List<String> smartFailureAssignmentUserIds) {
        this.smartFailureAssignmentUserIds = smartFailureAssignmentUserIds;
    }

    /**
     * Turns each map entry into a Field in the map's iteration order, e.g. {"env":"qa"} gives one
     * Field("env", "qa"); a null map gives null rather than an empty list.
     */
    private List<Field> convertToList(Map<String, String> fields) {
        return Objects.nonNull(fields) ? fields.entrySet()
                .stream()
                .map(entry -> new Field(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList()) : null;
    }
}
