/*
 * Mutable event payload: a url plus three flags; only showTitle defaults true.
 */
package com.pellatro.goplay.clickevent.eventbean;

public class JWebEvent {
    public String url;
    public boolean showTitle = true;
    public boolean canShare = false;
    public boolean shareActivity = false;
}
