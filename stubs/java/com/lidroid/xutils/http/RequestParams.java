// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: a request's body.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Body fields in the order added (a name may repeat); a file part makes the body multipart. */
public class RequestParams {
    private final List<Map.Entry<String, Object>> body = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        body.add(new SimpleEntry<String, Object>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        body.add(new SimpleEntry<String, Object>(name, file));
    }

    public List<Map.Entry<String, Object>> getBodyParams() {
        return body;
    }

    public boolean isMultipart() {
        for (Map.Entry<String, Object> e : body) if (e.getValue() instanceof File) return true;
        return false;
    }
}
