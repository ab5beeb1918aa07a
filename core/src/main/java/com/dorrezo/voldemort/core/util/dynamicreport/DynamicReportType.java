/*
 * Maps each report kind to its three collaborators: a layout builder, a filler and a data source
 * generator, each created fresh per call from the same properties object. For TABLE, the layout's
 * buildDynamicReport invokes the filler it is given, and the generator supplies the rows; all of
 * them read the shared properties when their methods run, not when constructed.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

public enum DynamicReportType {

    TABLE {
        @Override
        public DynamicReportLayoutBuilder getLayout(DynamicReportProperties properties) {
            return new DynamicReportTableLayout(properties);
        }

        @Override
        public DynamicReportFiller getReportFiller(DynamicReportProperties properties) {
            return new DynamicReportTableLayoutFiller(properties);
        }

        @Override
        public DynamicReportDataSourceGenerator getDataSourceGenerator(DynamicReportProperties properties) {
            return new DynamicReportTableDataSourceGenerator(properties);
        }
    }, //
    /**
     * FORM returns the form classes, each given the same properties object.
     */
    FORM {
        @Override
        public DynamicReportLayoutBuilder getLayout(DynamicReportProperties properties) {
            return new DynamicReportFormLayout(properties);
        }

        @Override
        public DynamicReportFiller getReportFiller(DynamicReportProperties properties) {
            return new DynamicReportFormLayoutFiller(properties);
        }

        @Override
        public DynamicReportDataSourceGenerator getDataSourceGenerator(DynamicReportProperties properties) {
            return new DynamicReportFormDataSourceGenerator(properties);
        }
    };

    public abstract DynamicReportLayoutBuilder getLayout(DynamicReportProperties properties);

    public abstract DynamicReportFiller getReportFiller(DynamicReportProperties properties);

    public abstract DynamicReportDataSourceGenerator getDataSourceGenerator(DynamicReportProperties properties);

}
