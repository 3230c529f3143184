package com.obtetec.garagedoorrepair;

/**
 * One image of a list: its file name and its android_asset path.
 */
public class ImageItem {

    private String fileName;
    /**
     * Sent as image_path and stored as the favourites key, so its text must stay the same across
     * runs.
     */
    private String imagePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
