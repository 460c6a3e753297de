/*
 * Holds a patent image list response: the success flag, error type and message strings, plus lists
 * of image addresses and image names. Both lists start empty, so a response without them still
 * gives iterable lists. A setter stores whatever list it is given, null included.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.detailsimage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专利附图列表：图片地址和图名，地址列表缺省为空
 */
public class ImageListResult {
    private String success;
    private String errorType;
    private String message;
    private List<String> imageUrls = new ArrayList<>();
    private List<String> imageNames = new ArrayList<>();

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getImageNames() {
        return imageNames;
    }

    public void setImageNames(List<String> imageNames) {
        this.imageNames = imageNames;
    }
}
