/*
 * Holds an event's path, priority, tags and the interceptor that will process it. Hashing and
 * equality rest on the path alone, so two events with the same path count as one set entry or map
 * key whatever their sender, priority or tags. EventSendTask in this package reads the sender
 * through the package-private getter.
 */
package com.oracle.cx.mobilesdk.event;

import com.oracle.cx.mobilesdk.contracts.RequestInterceptor;

import java.util.List;

/**
 * Event class for processing events
 */


public class Event {
    private RequestInterceptor sender;
    private List<String> tags;
    private String name; // same as the event path
    private int priority;

    public Event(String uniquePath) {
        // Leaves sender and tags null and sets priority to 1, so a sender must be set before the
        // event is run through EventSendTask.
        this(null, uniquePath, 1, null);
    }

    public Event(RequestInterceptor sender, String path, int priority, List<String> tags) {
        this.sender = sender;
        this.name = path;
        this.priority = priority;
        this.tags = tags;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when the name is null.
        return name.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if(other instanceof Event) {
            return ((Event)other).getName().equals(name);
        }
        // Any non-Event object falls back to identity comparison, which is false here.
        return super.equals(other);
    }

    public void setSender(RequestInterceptor sender) {
        this.sender = sender;
    }

    RequestInterceptor getSender() {
        return this.sender;
    }

    /**
     * Renaming an event that is stored in a hash-based collection changes its hash code.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

}
