/*
 * Carries one request's values as private fields set one by one through setters. It has no logic,
 * so whatever a caller leaves unset stays null, or 0 for fstTime, and only appId can be read back.
 */
package com.common.common.statistic;

import java.util.ArrayList;

/**
 * The upload request of StatisticsAgent: device and app fields plus the batch of rows in data.
 * Gson turns it into the JSON that is encoded into the form.
 */
public class RqStatisBean {
    /**
     * Gson reads these fields by reflection and uses their names as JSON keys, so renaming one
     * changes the request the server gets.
     */
    private String adId;
    private String oriChnl;
    private String appId;
    private String pkg;
    private String chnl;
    private String devType;
    private String osVer;
    private String deviceId;
    private String adrid;
    private String imei;
    private String imsi;
    private String devsn;
    private String mac;
    private String afid;
    /** First open time in ms. */
    private long fstTime;
    private String installVer;
    /** The batch's upid. */
    private String uuid;
    private String appVer;
    private String oaid;
    /** "1" when the app is an SDK app, else "0". */
    private String proxy;
    private ArrayList<StatisticsBean> data;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setOriChnl(String oriChnl) {
        this.oriChnl = oriChnl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAdrid(String adrid) {
        this.adrid = adrid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    /**
     * fstTime is a primitive long, so a request whose setter is never called still carries 0
     * rather than an absent value.
     */
    public void setFstTime(long fstTime) {
        this.fstTime = fstTime;
    }

    public void setInstallVer(String installVer) {
        this.installVer = installVer;
    }

    /**
     * Expects the batch's upid, the same value each StatisticsBean in data carries, which ties the
     * request to its stored rows.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes to that list before serialization
     * show up in the request.
     */
    public void setData(ArrayList<StatisticsBean> data) {
        this.data = data;
    }
}
