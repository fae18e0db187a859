/*
 * Stand-in for the OneWay ad SDK's error kinds (splash ads), written for this project.
 */
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    /**
     * No ad to show.
     */
    NO_FILL
}
