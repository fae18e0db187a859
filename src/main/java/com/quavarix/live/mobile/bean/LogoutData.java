package com.quavarix.live.mobile.bean;

/**
 * The empty data of the user host's replies that carry none.
 */
public class LogoutData {
}
