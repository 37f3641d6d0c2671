package com.norlezo.v2.controller.ads;

/**
 * The answer of an HTTP ad request: body, HTTP status code and Content-Length (-1 when the server
 * sent none).
 */
public class AdResponse {
    private String response;
    private int responseCode;
    private int contentLength;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }
}
