/*
 * Copies a stream into a file under an attachments directory, picking a name that does not clash
 * with files already there, and creates that directory on demand. createAttachment asks
 * getAttachmentPath for the target path, then streams the bytes in 1024-byte chunks.
 * assertAttachmentsDir is a separate call, so the directory has to exist before createAttachment
 * runs, or opening the output file fails.
 */
package io.nordanix.annotations.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public final class AttachmentUtils {

  private AttachmentUtils() {}

  public static File createAttachment(String name, InputStream inputStream, Path attachmentsDir)
      throws IOException {
    // A null stream yields null and writes no file.
    if (inputStream == null) {
      return null;
    }

    File file = new File(getAttachmentPath(name, attachmentsDir));

    // Listing the caller's stream as a resource closes it here, together with the output file.
    try (OutputStream outputStream = new FileOutputStream(file);
        InputStream input = inputStream) {
      byte[] buffer = new byte[1024];
      int length;
      while ((length = input.read(buffer)) > 0) {
        outputStream.write(buffer, 0, length);
      }
      outputStream.flush();
    }

    return file;
  }

  private static String getAttachmentPath(String attachmentName, Path dir) {
    // With no name, a random UUID becomes the file name, with no extension.
    if (attachmentName == null || attachmentName.isEmpty()) {
      return dir.resolve(UUID.randomUUID().toString()).toAbsolutePath().toString();
    }
    Path path = dir.resolve(attachmentName);
    // if attachment exists with the same name, make the attachment name like name_0.png
    int suffix = 0;
    int extensionIdx = attachmentName.lastIndexOf(".");
    String nameWithoutExtension =
        extensionIdx >= 0 ? attachmentName.substring(0, extensionIdx) : attachmentName;
    String extension = extensionIdx >= 0 ? attachmentName.substring(extensionIdx) : "";
    // Example: if "shot.png" exists, "shot_0.png" is tried, then "shot_1.png"; only the last dot
    // splits, so "a.tar.gz" becomes "a.tar_0.gz".
    while (Files.exists(path)) {
      path = path.resolveSibling(nameWithoutExtension + "_" + suffix + extension);
      suffix++;
    }
    return path.toAbsolutePath().toString();
  }

  public static void assertAttachmentsDir(File attachmentsDir) {
    if (!attachmentsDir.exists()) {
      synchronized (AttachmentUtils.class) {
        // Checked again under the class lock because mkdirs returns false for a directory another
        // thread has just made, which would otherwise throw.
        if (!attachmentsDir.exists()) {
          if (!attachmentsDir.mkdirs()) {
            throw new RuntimeException(
                "Could not create attachment directory: " + attachmentsDir.getAbsolutePath());
          }
        }
      }
    }
  }
}
