package com.dalvelor.lingceed.entity;

/**
 * A study resource row: picture, title and subtitle.
 */
public class ResourceBean implements AppType {

    /**
     * Picture URL, loaded with Glide.
     */
    private String img;
    /**
     * Plain getters and setters with no checks, so any field stays null until its setter runs.
     */
    private String title;
    private String subtitle;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
