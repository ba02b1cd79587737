package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.annotations.SerializedName;

/*
        "projectType": {
            "group": "gifts",
            "name": "<sku name>",
            "version": "1"
        },
 */

/**
 * The "projectType" block of a project: its builder group (books, cards, prints, gifts), the
 * product name and the project format version.
 */
public class ProjectType {

    @SerializedName("group")
    private String group;

    @SerializedName("name")
    private String name;

    @SerializedName("version")
    private String version;

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
