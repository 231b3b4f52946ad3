package com.dalvelor.lingceed.entity;

/**
 * A study material file.
 */
public class MaterialsBean implements AppType {

    /**
     * Also the local file name the download is saved under.
     */
    private String fileName;
    /**
     * The download source. fileName, not this URL, decides the saved name.
     */
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
