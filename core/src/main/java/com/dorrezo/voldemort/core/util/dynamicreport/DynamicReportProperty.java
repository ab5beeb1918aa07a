package com.dorrezo.voldemort.core.util.dynamicreport;

/**
 * This interface will be implemented by DynamicReport property enums.
 */
public interface DynamicReportProperty {

    /**
     * Same signature as Enum.name(), so an enum implementing this interface needs no extra code.
     */
    public String name();

}
