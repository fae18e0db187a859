/*
 * Lets code handle any material through its integer id alone, whatever its class.
 */
package cn.velbeno.ad.sdk.core;

/**
 * A material that carries a numeric id.
 */
public interface Identifiable {

    int getId();
}
