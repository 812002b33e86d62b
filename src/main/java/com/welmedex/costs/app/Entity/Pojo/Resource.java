package com.welmedex.costs.app.Entity.Pojo;

import java.io.Serializable;

/**
 * A file on the server (picture, audio, avatar), known by its url.
 */
public class Resource implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
