// Stand-in for Helpshift's Metadata: the custom metadata shown with the FAQ.
package com.helpshift.support;

import java.util.Map;

public class Metadata {
    final Map<String, Object> values;

    public Metadata(Map<String, Object> values) {
        this.values = values;
    }
}
