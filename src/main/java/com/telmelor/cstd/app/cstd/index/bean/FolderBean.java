/*
 * Plain holder for one folder row: its id, display name and collected-item count. All three are
 * strings, filled by FolderAdapter.parseFolders from JSON via optString.
 */
package com.telmelor.cstd.app.cstd.index.bean;

public class FolderBean {
    private String folderId;
    private String folderName;
    /**
     * Kept as text and shown directly as the row's count label, with no numeric parsing.
     */
    private String collectSize;

    public String getCollectSize() {
        return collectSize;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setCollectSize(String collectSize) {
        this.collectSize = collectSize;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
