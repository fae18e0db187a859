/*
 * Read-only list of items, each a nested class with id, name and icon url behind getters only, so
 * all stay null unless filled by parsing.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The data of the listPhoneFound reply: the channels the Discover tab shows.
 */
public class RecommendData {

    private List<RecommendItem> items;

    public List<RecommendItem> getItems() {
        return items;
    }

    public static class RecommendItem {

        private String id;

        private String name;

        private String iconUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
