package com.common.common.statistic;

/**
 * One stored statistics row of table STATISTICS_BEAN (see {@link StatisticsDao}). Gson writes it
 * into {@link RqStatisBean}'s data under these field names.
 */
public class StatisticsBean {
    /** Primary key. */
    private String uuid;
    private String event;
    private String label;
    /**
     * Boxed types let each column round-trip SQL NULL as null instead of 0.
     */
    private Integer times;
    /** Duration in ms. */
    private Long du;
    /** Creation time in seconds. */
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
     * Must not be null, because the UUID column is NOT NULL and the primary key.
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

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Long getDu() {
        return du;
    }

    public void setDu(Long du) {
        this.du = du;
    }

    public Long getTstamp() {
        return tstamp;
    }

    /**
     * Seconds here, while StatisticsBean2.tstamp holds ms. Mixing them puts times off by a factor
     * of 1000.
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
