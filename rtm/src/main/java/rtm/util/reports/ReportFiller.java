/*
 * Callback through which ReportGenerator.addReport lets a caller set up a fresh builder before the
 * generator sizes and builds it.
 */
package rtm.util.reports;

import ar.com.fdvs.dj.domain.builders.ColumnBuilderException;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;

public interface ReportFiller {

    DynamicReportBuilder fill(FastReportBuilder dynamicReportBuilder)
           throws ColumnBuilderException, ClassNotFoundException;
         
}
