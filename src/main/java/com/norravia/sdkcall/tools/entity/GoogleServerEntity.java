package com.norravia.sdkcall.tools.entity;

import java.util.List;

/**
 * Reply of the Google ads app conversion call; only logged.
 */
public class GoogleServerEntity {

    private boolean attributed;
    private List<Object> ad_events;
    private List<Object> errors;

    @Override
    public String toString() {
        return "GoogleServerEntity{" +
                "attributed=" + attributed +
                ", ad_events=" + ad_events +
                ", errors=" + errors +
                '}';
    }
}
