/*
 * Holds the data of one entry, which Gson reads and writes through the field names, so renaming a
 * field changes the JSON keys used; toJson writes all five fields, locked included.
 */
package com.allanix.common;

import com.google.gson.Gson;

/**
 * One entry of maps.json. img names a drawable resource, and type is "map" or "addon".
 */
public class MapObject {

    private String name;
    private String img;
    private String type;
    private boolean premium;
    private boolean locked;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * locked is the only field that changes after loading.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
