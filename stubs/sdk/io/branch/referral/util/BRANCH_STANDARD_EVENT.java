// Stand-in for the Branch SDK's standard event names (io.branch.referral.util), which no registry
// serves here.
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
    ADD_TO_CART("ADD_TO_CART"),
    PURCHASE("PURCHASE"),
    COMPLETE_REGISTRATION("COMPLETE_REGISTRATION"),
    VIEW_CART("VIEW_CART"),
    VIEW_ITEMS("VIEW_ITEMS"),
    VIEW_ITEM("VIEW_ITEM"),
    LOGIN("LOGIN"),
    SEARCH("SEARCH");

    private final String name;

    BRANCH_STANDARD_EVENT(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
