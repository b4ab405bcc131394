package com.common.common.statistic2;

/**
 * One stored sequence event of table STATISTICS_BEAN2 (see {@link StatisticsDao2}). Gson writes it
 * into {@link RqStatisBean2}'s data under these field names.
 */
public class StatisticsBean2 {
    /** Primary key. */
    private String uuid;
    /**
     * Boxed fields keep SQL NULL as null through StatisticsDao2, instead of 0.
     */
    private String event;
    private String label;
    /** Event time in ms. */
    private Long tstamp;
    /** yyyyMMdd in GMT+8. */
    private String date;
    /** 1 while waiting for upload. */
    private Integer status;
    /** Upload batch id, shared by the rows of one request. */
    private String upid;
    /** App version name when the event was recorded. */
    private String ver;

    public String getUuid() {
        return uuid;
    }

    /**
     * Must not be null, since UUID is NOT NULL. Saving a bean with an existing uuid replaces that
     * row.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getTstamp() {
        return tstamp;
    }

    /**
     * Milliseconds, unlike StatisticsBean.tstamp, which holds seconds.
     */
    public void setTstamp(Long tstamp) {
        this.tstamp = tstamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
