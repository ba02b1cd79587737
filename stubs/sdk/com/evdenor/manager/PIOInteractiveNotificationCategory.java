// Stand-in for the push SDK's notification action category (com.evdenor.manager), which no
// registry serves here: a category name and its buttons.
package com.evdenor.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PIOInteractiveNotificationCategory {

    private String category;
    private final List<PIOInteractiveNotificationButton> buttons = new ArrayList<>();

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void addInteractiveNotificationButton(PIOInteractiveNotificationButton button) {
        buttons.add(button);
    }

    public List<PIOInteractiveNotificationButton> getInteractiveNotificationButtons() {
        return Collections.unmodifiableList(buttons);
    }
}
