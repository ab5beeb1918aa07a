/*
 * Builds a simple one-sheet table report from a list of maps and exports it to a timestamped
 * temporary file, returning that file's path. Column headers come from titles, and each cell's
 * value comes from the map entry under the matching key. The title serves as both the report title
 * and the sheet name.
 */
package rtm.util.reports;

import ar.com.fdvs.dj.domain.builders.ColumnBuilderException;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;

import java.io.File;
import java.util.List;
import java.util.Map;

import rtm.util.FormatadorDeDatas;

public class ReportManager {

    public String export(final String title, final String subtitle, final List<String> titles, final List<String> keys,
            final List<Map<String, Object>> models, final ExportTypeEnum exportType, final String reportFileName) throws ReportException {
        String temporaryFilePath = ReportFileUtil.getTemporaryFilePath(reportFileName, exportType.getExtension());
        ReportGenerator reportGenerator = new ReportGenerator(exportType);
        ReportFiller reportFiller = getReportFiller(title, subtitle, titles, keys);
        reportGenerator.addReport(reportFiller, new GenericDataSource(models), title);
        reportGenerator.export(temporaryFilePath);
        // The returned path is relative to ReportFileUtil's base path, with platform separators
        // turned into forward slashes.
        return temporaryFilePath.replace(File.separator, "/");
    }

    private ReportFiller getReportFiller(final String title, final String subtitle, final List<String> titles, final List<String> keys) {
        return new ReportFiller() {

            @Override
            public DynamicReportBuilder fill(FastReportBuilder dynamicReportBuilder) throws ColumnBuilderException, ClassNotFoundException {
                dynamicReportBuilder.setTitle(title);
                dynamicReportBuilder.setSubtitle(subtitle + " - Relat\u00f3rio gerado em: " + 
                            FormatadorDeDatas.getInstancia().getDataAtualDoSistemaFormatada());
                for (int i = 0; i < titles.size(); i++) {
                    // titles and keys pair by index, so keys must be at least as long as titles.
                    // Every column is 150 wide and typed as String.
                    dynamicReportBuilder.addColumn(titles.get(i), keys.get(i), String.class.getName(), 150, true);
                }
                return dynamicReportBuilder;
            }
        };
    }

}
