/*
 * Holds one immutable description of a report field: its index, value type, name, whether it is
 * required, and a tag string.
 */
package com.common.common.statistic;

public class ReportField {
    public final int index;
    public final Class<?> type;
    public final String name;
    public final boolean required;
    public final String tag;

    public ReportField(int index, Class<?> type, String name, boolean required, String tag) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.required = required;
        this.tag = tag;
    }
}
