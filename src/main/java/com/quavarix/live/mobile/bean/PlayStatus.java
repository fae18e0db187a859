/*
 * Four states only; there is no stopped or error state.
 */
package com.quavarix.live.mobile.bean;

/**
 * The state of the live player.
 */
public enum PlayStatus {
    LOADING, PREPARE, PLAY, PAUSED
}
