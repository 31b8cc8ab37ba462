/*
 * Holds the four strings of one app entry exactly as passed in, with one getter each and no
 * setters, checks or defaults.
 */
package com.dorrolia.weatherapp.dataModel;

/**
 * One entry of the More apps list, as read from res/raw/more_apps.json.
 */
public class MoreApps {
    /**
     * Null values are stored as given; nothing here checks them.
     */
    String name, description, imagepath, applink;

    public MoreApps(String name, String description, String imagepath, String applink) {
        this.name = name;
        this.description = description;
        this.imagepath = imagepath;
        this.applink = applink;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getApplink() {
        return applink;
    }
}
