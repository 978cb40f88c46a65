/*
 * Same wallpaper record shape as ItemWallpaper minus the featured field. All values are strings;
 * identity, category, image, tag and type data are fixed at construction, while counters, user
 * rating, size and resolution are updated through setters.
 */
package com.jalvelio.items;

public class ItemWallpaperOld {

    /**
     * Only userRating is initialized, to "0"; everything else on this line stays null until the
     * constructor runs.
     */
    private String id, CId, CName, image, imageThumb, imageThumb2, totalViews, totalRate, averageRate, totalDownloads, tags, type, userRating = "0";
    /**
     * Start as empty strings, not null, and change only through setSize and setResolution.
     */
    private String resolution = "", size = "";

    /**
     * Twelve positional String arguments with CId second, where ItemWallpaper takes featured
     * second; moving a call site between the two classes needs the argument list shifted.
     */
    public ItemWallpaperOld(String id, String CId, String CName, String image, String imageThumb, String imageThumb2, String totalViews, String totalRate, String averageRate, String totalDownloads, String tags, String type) {
        this.id = id;
        this.CId = CId;
        this.CName = CName;
        this.image = image;
        this.imageThumb = imageThumb;
        this.imageThumb2 = imageThumb2;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.averageRate = averageRate;
        this.totalDownloads = totalDownloads;
        this.tags = tags;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getCName() {
        return CName;
    }

    public String getCId() {
        return CId;
    }

    public String getImage() {
        return image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getImageThumb2() {
        return imageThumb2;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getAverageRate() {
        return averageRate;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getTags() {
        return tags;
    }

    public String getTotalDownloads() {
        return totalDownloads;
    }

    public String getType() {
        return type;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSize() {
        return size;
    }

    public void setAverageRate(String averageRate) {
        this.averageRate = averageRate;
    }

    public void setTotalDownloads(String totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    /**
     * Returns "0" until setUserRating replaces it.
     */
    public String getUserRating() {
        return userRating;
    }

    /**
     * Accepts any string, null included; nothing checks that it is numeric.
     */
    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

}
