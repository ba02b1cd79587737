// Stand-in for the push SDK's notification action button (com.evdenor.manager), which no
// registry serves here: an id and a label.
package com.evdenor.manager;

public class PIOInteractiveNotificationButton {

    private String id;
    private String label;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
