package io.nordanix.annotations.junit;

import io.nordanix.annotations.common.AttachmentUtils;
import io.nordanix.annotations.common.TestContext;
import io.nordanix.annotations.junit.util.ReportDirectoryFactory;
import io.nordanix.annotations.junit.util.ReportDirectoryFactoryImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * The type Current test.
 */
public final class CurrentTest {

    /**
     * The constant ATTACHMENTS_DIR_NAME.
     */
    public static final String ATTACHMENTS_DIR_NAME = "nordanix-attachments";

    /**
     * Each thread keeps its own context, so tests running in parallel on different threads never
     * share titles, fields or attachments. The listeners remove it after each test; otherwise a
     * reused thread would carry one test's values into the next.
     */
    private static final ThreadLocal<TestContext> TEST_CONTEXT = new ThreadLocal<>();
    private static final ReportDirectoryFactory REPORT_DIRECTORY_FACTORY =
            ReportDirectoryFactoryImpl.THE_INSTANCE;

    private CurrentTest() {
        // not used
    }

    /**
     * Add attachment.
     *
     * @param attachmentToUpload the attachment to upload
     */
    public static void addAttachment(File attachmentToUpload) {
        // A null file passes through here and is dropped by the null filter in addAttachments.
        addAttachments(Collections.singletonList(attachmentToUpload));
    }

    /**
     * Add attachment.
     *
     * @param name        the name
     * @param inputStream the input stream
     * @throws IOException the io exception
     */
    public static void addAttachment(String name, InputStream inputStream) throws IOException {
        // A null stream is ignored: no file is written and the attachments directory is not
        // resolved.
        if (inputStream == null) {
            return;
        }

        // The content is stored as a file in the attachments directory before it is registered, so
        // the context only ever holds files.
        File file = AttachmentUtils.createAttachment(
                name, inputStream, getAttachmentsDir().toPath());

        addAttachments(Collections.singletonList(file));
    }

    /**
     * Add attachment.
     *
     * @param name                the name
     * @param attachmentAsBytes the attachment as bytes
     * @throws IOException the io exception
     */
    public static void addAttachment(String name, byte[] attachmentAsBytes) throws IOException {
        // Bytes take the same path as streams, so both end up as files in the same directory.
        addAttachment(name, new ByteArrayInputStream(attachmentAsBytes));
    }

    /**
     * Add attachments.
     *
     * @param attachmentsToUpload the attachments to upload
     */
    public static void addAttachments(List<File> attachmentsToUpload) {
        // A null or empty list is a no-op and does not create a context for this thread.
        if (attachmentsToUpload == null || attachmentsToUpload.isEmpty()) {
            return;
        }

        // Null entries are dropped, e.g. [a, null, b] becomes [a, b]. A list holding only nulls
        // leaves the context untouched.
        List<File> nonNullAttachments = attachmentsToUpload
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        if (nonNullAttachments.isEmpty()) {
            return;
        }

        getCurrentTestContext().addAttachments(nonNullAttachments);
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public static void setTitle(final String title) {
        setEntity(title, TestContext::setTitle);
    }

    /**
     * Add case field.
     *
     * @param name  the name
     * @param value the value
     */
    public static void addCaseField(final String name, final String value) {
        // Unlike the set methods, this always creates the context. The map keeps insertion order,
        // and a repeated name replaces the earlier value.
        final TestContext testContext = getCurrentTestContext();
        if (testContext.getCaseFields() == null) {
            testContext.setCaseFields(new LinkedHashMap<>());
        }
        testContext.getCaseFields().put(name, value);
    }

    /**
     * Sets case fields.
     *
     * @param caseFields the case fields
     */
    public static void setCaseFields(final Map<String, String> caseFields) {
        // A null map is ignored, so this cannot clear fields that are already set. The map is
        // copied, so addCaseField neither changes the caller's map nor fails on an unmodifiable
        // one.
        setEntity(caseFields != null ? new LinkedHashMap<>(caseFields) : null,
                TestContext::setCaseFields);
    }

    /**
     * Add result field.
     *
     * @param name  the name
     * @param value the value
     */
    public static void addResultField(final String name, final String value) {
        final TestContext testContext = getCurrentTestContext();
        if (testContext.getResultFields() == null) {
            testContext.setResultFields(new LinkedHashMap<>());
        }
        testContext.getResultFields().put(name, value);
    }

    /**
     * Sets result fields.
     *
     * @param resultFields the result fields
     */
    public static void setResultFields(final Map<String, String> resultFields) {
        setEntity(resultFields != null ? new LinkedHashMap<>(resultFields) : null,
                TestContext::setResultFields);
    }

    /**
     * Sets case type.
     *
     * @param caseType the case type
     */
    public static void setCaseType(final String caseType) {
        setEntity(caseType, TestContext::setCaseType);
    }

    public static void setCasePriority(final String casePriority) {
        setEntity(casePriority, TestContext::setCasePriority);
    }

    /**
     * Sets jira ids.
     *
     * @param jiraIds the jira ids
     */
    public static void setJiraIds(final List<String> jiraIds) {
        setEntity(jiraIds, TestContext::setJiraIds);
    }

    /**
     * Sets smart failure assignment.
     *
     * @param userEmailIds the user email ids
     */
    public static void setSmartFailureAssignment(final List<String> userEmailIds) {
        setEntity(userEmailIds, TestContext::setSmartFailureAssignment);
    }

    /**
     * Sets test rail ids.
     *
     * @param ids the ids
     */
    public static void setTestrailIds(final int... ids) {
        // The ints are boxed into a list, e.g. setTestrailIds(3, 7) gives [3, 7]. A call with no
        // arguments passes an empty list, not null.
        setTestrailIds(Arrays.stream(ids).boxed().collect(Collectors.toList()));
    }

    /**
     * Sets test rail ids.
     *
     * @param ids the ids
     */
    public static void setTestrailIds(final List<Integer> ids) {
        setEntity(ids, TestContext::setTestrailIds);
    }

    /**
     * Returns actual test context.
     *
     * @return test context for current thread
     */
    public static TestContext getContext() {
        // Returns null when nothing was set on this thread since the last removal. Unlike
        // getCurrentTestContext, this never creates a context.
        return TEST_CONTEXT.get();
    }

    /**
     * Remove current test context.
     */
    public static void removeContext() {
        // This affects only the calling thread, so it must run on the thread the test set its
        // values from.
        TEST_CONTEXT.remove();
    }

    /**
     * Creates the context on the first write, so a test that sets nothing never gets one.
     */
    private static TestContext getCurrentTestContext() {
        TestContext testContext = TEST_CONTEXT.get();

        if (testContext == null) {
            testContext = new TestContext();
            TEST_CONTEXT.set(testContext);
        }

        return testContext;
    }

    /**
     * A null value is ignored and creates no context. A non-null value replaces whatever the
     * consumer's setter held before.
     */
    private static <T> void setEntity(T entity, final BiConsumer<TestContext, T> setter) {
        if (entity == null) {
            return;
        }

        setter.accept(getCurrentTestContext(), entity);
    }

    /**
     * Resolved again from the report directory on every call, and checked by assertAttachmentsDir
     * before any file is written into it.
     */
    private static File getAttachmentsDir() {
        File attachmentsDir = new File(REPORT_DIRECTORY_FACTORY.create()
                .resolve(ATTACHMENTS_DIR_NAME)
                .toString()
        );
        AttachmentUtils.assertAttachmentsDir(attachmentsDir);

        return attachmentsDir;
    }
}
