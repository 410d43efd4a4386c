/*
 * A plain mutable holder passed between RealNameManager and its callers. preVerify fills faceId,
 * orderNo and transactionNo from the server reply, the caller adds name and idNumber, and verify
 * reads name, idNumber and orderNo. Every field starts null and nothing checks it.
 */
package com.sollavo.busniess.realnameauth.model;

/**
 * One real-name verification: the face order the server issues (face id, order number,
 * transaction number) and the name and ID number the user typed.
 */
public class AuthInfo {
    private String faceId;
    private String orderNo;
    /**
     * Filled by preVerify, but verify does not send it.
     */
    private String transactionNo;
    private String name;
    private String idNumber;

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
