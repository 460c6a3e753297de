/*
 * Holds a patent details response: a success flag and an error type kept as strings, a message,
 * and the detail fields as a map from field key to text. All four fields are null until their
 * setters run.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.bean;

import java.util.Map;

/**
 * 专利详情结果：成功标志、错误类型、消息和详情字段
 */
public class DetailsResult {
    private String success;
    private String errorType;
    private String message;
    private Map<String, String> data;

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

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
