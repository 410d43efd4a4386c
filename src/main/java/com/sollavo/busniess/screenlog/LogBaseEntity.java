/*
 * Serializable data holder for one log record: eight String fields plus a long screenTime, read
 * and written through plain getters and setters. Nothing is validated or defaulted, so every
 * String starts null and screenTime starts at 0.
 */
package com.sollavo.busniess.screenlog;

import java.io.Serializable;

public class LogBaseEntity implements Serializable {
    public String accid;
    /**
     * Only addparm is private, so it is reachable only through getAddparm and setAddparm; the
     * other fields are public and can be assigned directly, bypassing their setters.
     */
    private String addparm;
    /**
     * No unit is fixed here; the value is kept exactly as passed to setScreenTime.
     */
    public long screenTime;
    public String id;
    public String respbatchid;
    public String respattr;
    public String pointIdType;
    public String batchidx;
    public String batchpgnum;

    public String getAddparm() {
        return addparm;
    }

    public void setAddparm(String addparm) {
        this.addparm = addparm;
    }

    public String getAccId() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public long getScreenTime() {
        return screenTime;
    }

    public void setScreenTime(long screenTime) {
        this.screenTime = screenTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRespbatchid() {
        return respbatchid;
    }

    public void setRespbatchid(String respbatchid) {
        this.respbatchid = respbatchid;
    }

    public String getRespattr() {
        return respattr;
    }

    public void setRespattr(String respattr) {
        this.respattr = respattr;
    }

    public String getPointIdType() {
        return pointIdType;
    }

    public void setPointIdType(String pointIdType) {
        this.pointIdType = pointIdType;
    }

    public String getBatchidx() {
        return batchidx;
    }

    public void setBatchidx(String batchidx) {
        this.batchidx = batchidx;
    }

    public String getBatchpgnum() {
        return batchpgnum;
    }

    public void setBatchpgnum(String batchpgnum) {
        this.batchpgnum = batchpgnum;
    }
}
