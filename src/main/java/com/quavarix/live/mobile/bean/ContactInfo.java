/*
 * Read-only parse target: a list of accounts, each a nested class with only getters, so every
 * field stays null unless a parser fills it.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The data of the liveConfig reply: the contact accounts, each a name and its QR code's url.
 */
public class ContactInfo {

    private List<ContactAccount> accounts;

    public List<ContactAccount> getAccounts() {
        return accounts;
    }

    /**
     * One account; both strings are null when absent.
     */
    public static class ContactAccount {

        private String name;

        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
