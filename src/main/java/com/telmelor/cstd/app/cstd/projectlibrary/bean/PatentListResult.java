/*
 * Result of a patent search: status text plus the list of patents.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专利检索结果：成功标志、消息、错误类型和专利列表
 */
public class PatentListResult {
    /**
     * Kept as text, not a boolean; like message and errorType, it is null until set.
     */
    private String success;
    private String message;
    private String errorType;
    /**
     * Starts empty so callers can iterate without a null check; the setter replaces the reference.
     */
    private List<PatentItem> patents = new ArrayList<>();

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public List<PatentItem> getPatents() {
        return patents;
    }

    public void setPatents(List<PatentItem> patents) {
        this.patents = patents;
    }
}
