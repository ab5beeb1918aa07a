/*
 * Lists export and image file types with their dotted extensions, appends an extension to a file
 * name when it is missing, and finds a type by exact extension match.
 */
package com.dorrezo.voldemort.core.util.file;

public enum ExtensionEnum {

    // Supported extensions ( common for jasper and also images )
    XLS(".xls"), PDF(".pdf"), PNG(".png");

    private final String extension;

    private ExtensionEnum(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * For PDF, "report" becomes "report.pdf", while "report.pdf" and null come back unchanged.
     */
    public String buildFileName(String baseFileName) {
        if (baseFileName != null && !baseFileName.endsWith(this.getExtension())) {
            return baseFileName + this.getExtension();
        }
        return baseFileName;
    }

    public static ExtensionEnum getType(String extension) {
        for (ExtensionEnum type : values()) {
            if (extension.equals(type.getExtension())) {
                return type;
            }
        }
        return null;
    }

}
