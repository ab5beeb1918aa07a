/*
 * Resolves report file paths against a settable base path and manages a temporary-file folder
 * under it.
 */
package rtm.util.reports;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ReportFileUtil {

    private static final String TEMPORARY_FILE_DIR = "tempfiles" + File.separator;

    private static String basePath = "";

    public static void setBasePath(String basePath) {
        ReportFileUtil.basePath = basePath;
    }

    public static String getFilePath(String filePath) {
        return basePath + filePath;
    }

    public static String getTemporaryFilePath(String prefix, String suffix) {
        new File(getTemporaryFileDir()).mkdirs();
        // The directory is created under basePath, but the returned path is relative and is
        // resolved later through getFilePath. Example: prefix rel and suffix .pdf give
        // tempfiles/rel_<current millis>.pdf where the separator is a slash.
        return TEMPORARY_FILE_DIR + prefix + "_" + System.currentTimeMillis() + suffix;
    }

    public static void cleanTemporaryFileDir() throws IOException {
        FileUtils.deleteDirectory(new File(getTemporaryFileDir()));
    }

    private static String getTemporaryFileDir() {
        return getFilePath(TEMPORARY_FILE_DIR);
    }

}
