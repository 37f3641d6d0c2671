package com.norlezo.v2.model;

/**
 * A DataServiceResponse of the upload service: success, the result type and the upload session
 * with the size and number of the chunks to send.
 */
public class ServiceResponseModel {
    private boolean success;
    private String type;
    private String sessionID;
    private int chunkCount;
    private long chunkSize;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(long chunkSize) {
        this.chunkSize = chunkSize;
    }
}
