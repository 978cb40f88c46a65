/*
 * Holds one wallpaper's fields as plain strings, numbers included, so callers parse counts and
 * ratings themselves. The constructor fixes identity, featured flag, category, image, tag and type
 * data. Only the view, rate, average and download counters, the user's rating, size and resolution
 * can change afterwards, through setters. Fields the constructor doesn't take start at defaults
 * instead of null.
 */
package com.jalvelio.items;

public class ItemWallpaper {

    /**
     * Only userRating has an initializer, set to "0"; the other fields on this line are null until
     * the constructor assigns them.
     */
    private String id, featured, CId, CName, image, imageThumb, imageThumb2, totalViews, totalRate, averageRate, totalDownloads, tags, type, userRating = "0";
    /**
     * Empty rather than null, so reads before setSize or setResolution return "".
     */
    private String resolution = "", size = "";

    /**
     * Thirteen positional String arguments, featured second and CId third; swapped arguments still
     * compile, so keep call sites in this exact order.
     */
    public ItemWallpaper(String id, String featured, String CId, String CName, String image, String imageThumb, String imageThumb2, String totalViews, String totalRate, String averageRate, String totalDownloads, String tags, String type) {
        this.id = id;
        this.CId = CId;
        this.featured = featured;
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

    public String getFeatured() {
        return featured;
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

    /**
     * Counter setters store the string as given; no parsing or range check happens here.
     */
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

    public String getUserRating() {
        return userRating;
    }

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
