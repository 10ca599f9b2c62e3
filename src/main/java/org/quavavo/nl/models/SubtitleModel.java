package org.quavavo.nl.models;

/**
 * An online subtitle: its language and the address of its file.
 */
public class SubtitleModel {

    private final String language;
    private final String url;

    public SubtitleModel(String language, String url) {
        this.language = language;
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
