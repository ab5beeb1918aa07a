/*
 * Export formats, each holding the file extension that ReportManager appends to its temporary
 * report path.
 */
package rtm.util.reports;

public enum ExportTypeEnum {

    XLS(".xls"),
    PDF(".pdf");

    private final String extension;

    ExportTypeEnum(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
