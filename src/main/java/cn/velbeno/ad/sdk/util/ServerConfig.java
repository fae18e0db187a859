/*
 * Two public, non-final static host names that start out equal; any code can reassign either one
 * at run time.
 */
package cn.velbeno.ad.sdk.util;

/**
 * The ad server's hosts: its API, and where plays are reported.
 */
public class ServerConfig {
    public static String apiHost = "ad.adserver.example";
    public static String reportHost = "ad.adserver.example";
}
