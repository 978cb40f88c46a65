/*
 * Immutable holder for one category's id, name and image, as built from server data or from the
 * category cache table.
 */
package com.jalvelio.items;

public class ItemCat {

    private String id, name, image;

    public ItemCat(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
