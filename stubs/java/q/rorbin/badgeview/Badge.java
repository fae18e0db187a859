/*
 * Stand-in for the badge view library's Badge (q.rorbin.badgeview), written for this project.
 */
package q.rorbin.badgeview;

public interface Badge {

    /**
     * Sets the text in the badge; an empty text shows a plain dot.
     */
    Badge setBadgeText(String text);

    /**
     * Sets the corner or edge of the target where the badge sits (Gravity flags).
     */
    Badge setBadgeGravity(int gravity);

    /**
     * Moves the badge inwards from that edge, in dp when isDpValue, else in pixels.
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
