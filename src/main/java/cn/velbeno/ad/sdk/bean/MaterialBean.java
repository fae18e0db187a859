/*
 * Gson fills it, and it has getters only. Sorting a list of them with Collections.sort goes
 * through compareTo and so orders by width alone. Materials of equal width keep their list order,
 * because that sort is stable.
 */
package cn.velbeno.ad.sdk.bean;

/**
 * One material of a schedule, or a fallback material, as the ad server sends it. The natural order
 * is by width, narrowest first.
 */
public class MaterialBean implements Comparable<MaterialBean> {
    private String materialId;
    /** Materials with one key are versions of one picture at several widths. */
    private String key;
    private String slot;
    private String spaceCode;
    private int priority;
    private int width;
    private int height;
    private int materialType;
    private int duration;
    private String action;
    private String downloadUrl;

    public String getMaterialId() {
        return materialId;
    }

    public String getKey() {
        return key;
    }

    public String getSlot() {
        return slot;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public int getPriority() {
        return priority;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getDuration() {
        return duration;
    }

    public String getAction() {
        return action;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int compareTo(MaterialBean other) {
        // Compares instead of subtracting, so extreme widths cannot overflow. For example, 720
        // against 1080 gives -1, and equal widths give 0, so a TreeSet keeps only one material per
        // width.
        return width < other.width ? -1 : (width == other.width ? 0 : 1);
    }
}
