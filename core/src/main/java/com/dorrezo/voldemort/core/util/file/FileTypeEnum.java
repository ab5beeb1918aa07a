/*
 * Sorts a MIME content type into a coarse file category and creates the matching file information
 * object for a path. getFileType tries the constants in declaration order and returns the first
 * whose isFileType accepts the string, so order decides overlaps and OTHER, which accepts
 * anything, must stay last. Only IMAGE builds ImageFileInformation; each other constant builds
 * DefaultFileInformation.
 */
package com.dorrezo.voldemort.core.util.file;

import com.dorrezo.voldemort.core.util.file.info.DefaultFileInformation;
import com.dorrezo.voldemort.core.util.file.info.FileInformation;
import com.dorrezo.voldemort.core.util.file.info.FileInformationException;
import com.dorrezo.voldemort.core.util.file.info.ImageFileInformation;

public enum FileTypeEnum {

    IMAGE {
        @Override
        public boolean isFileType(String contentType) {
            // Prefix test: any type starting with "image", such as "image/png", matches; a null
            // content type throws NullPointerException here, since IMAGE is tried first.
            return contentType.startsWith("image");
        }

        @Override
        public FileInformation getFileInformation(String filePath) throws FileInformationException {
            return new ImageFileInformation(filePath);
        }
    }, //
    COMPACTED {
        @Override
        public boolean isFileType(String contentType) {
            // Exact, case-sensitive comparisons: "application/zip" matches, but
            // "application/x-zip-compressed" or "Application/zip" falls through to later
            // constants.
            return contentType.equals("application/zip") //
                    || contentType.equals("application/rar") //
                    || contentType.equals("application/x-tar");
        }

        @Override
        public FileInformation getFileInformation(String filePath) throws FileInformationException {
            return new DefaultFileInformation(filePath);
        }
    }, //
    PRESENTATION {
        @Override
        public boolean isFileType(String contentType) {
            // Covers the legacy, OOXML and OpenDocument presentation types, each matched exactly.
            return contentType.equals("application/vnd.ms-powerpoint") //
                    || contentType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") //
                    || contentType.equals("application/vnd.oasis.opendocument.presentation");
        }

        @Override
        public FileInformation getFileInformation(String filePath) throws FileInformationException {
            return new DefaultFileInformation(filePath);
        }
    }, //
    SPREADSHEET {
        @Override
        public boolean isFileType(String contentType) {
            return contentType.equals("application/vnd.ms-excel") //
                    || contentType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") //
                    || contentType.equals("application/vnd.oasis.opendocument.spreadsheet");
        }

        @Override
        public FileInformation getFileInformation(String filePath) throws FileInformationException {
            return new DefaultFileInformation(filePath);
        }
    }, //
    PDF {
        @Override
        public boolean isFileType(String contentType) {
            return contentType.equals("application/pdf");
        }

        @Override
        public FileInformation getFileInformation(String filePath) throws FileInformationException {
            return new DefaultFileInformation(filePath);
        }
    }, //
    DOCUMENT {
        @Override
        public boolean isFileType(String contentType) {
            // text/plain is filed as a document; other text types such as "text/csv" end in OTHER.
            return contentType.equals("application/msword") //
                    || contentType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") //
                    || contentType.equals("application/vnd.oasis.opendocument.text") //
                    || contentType.equals("application/rtf") //
                    || contentType.equals("text/plain");
        }

        @Override
        public FileInformation getFileInformation(String filePath) throws FileInformationException {
            return new DefaultFileInformation(filePath);
        }
    }, //
    OTHER {
        @Override
        public boolean isFileType(String contentType) {
            // For example, "video/mp4" fails every earlier test and lands here.
            return true;
        }

        @Override
        public FileInformation getFileInformation(String filePath) {
            return new DefaultFileInformation(filePath);
        }
    };

    public abstract boolean isFileType(String contentType);

    public abstract FileInformation getFileInformation(String filePath) throws FileInformationException;

    /**
     * For example, "application/pdf" is checked against IMAGE, COMPACTED, PRESENTATION and
     * SPREADSHEET before PDF accepts it.
     */
    public static FileTypeEnum getFileType(String contentType) {
        for (FileTypeEnum fileType : values()) {
            if (fileType.isFileType(contentType)) {
                return fileType;
            }
        }
        // This should never happen because last enum value is always true
        // statement
        throw new RuntimeException("This should not happen!");
    }

}
