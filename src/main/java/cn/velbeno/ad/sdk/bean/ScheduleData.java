/*
 * Each space has its own list, read from the JSON key that matches the field name. A space the
 * reply leaves out gives a null list, not an empty one, so every getter's result needs a null
 * check. code and version travel with the lists but are not interpreted here.
 */
package cn.velbeno.ad.sdk.bean;

import java.util.List;

/**
 * The listAllMaterial reply's data: the schedules of each space and the fallback materials.
 */
public class ScheduleData {
    private int code;
    private int version;
    /**
     * There are no SerializedName annotations here, so renaming any field breaks its match with
     * the JSON key and leaves that list null after parsing.
     */
    private List<AdSchedule> bootSchedules;
    private List<AdSchedule> mobileBootSchedules;
    private List<AdSchedule> screenSaverSchedules;
    private List<AdSchedule> fullScreenSchedules;
    private List<AdSchedule> globalPopupsSchedules;
    private List<AdSchedule> searchSchedules;
    private List<AdSchedule> vipBuySchedules;
    private List<AdSchedule> pauseSchedules;
    private List<AdSchedule> videoDetailSchedules;
    private List<AdSchedule> videoPasterAdSchedules;
    private List<AdSchedule> tabSchedules;
    private List<AdSchedule> videoFrontSchedules;
    /** The fallback materials, of all spaces. */
    private List<MaterialBean> allowedTypes;

    public int getCode() {
        return code;
    }

    public int getVersion() {
        return version;
    }

    public List<AdSchedule> getBootSchedules() {
        return bootSchedules;
    }

    public List<AdSchedule> getMobileBootSchedules() {
        return mobileBootSchedules;
    }

    public List<AdSchedule> getScreenSaverSchedules() {
        return screenSaverSchedules;
    }

    public List<AdSchedule> getFullScreenSchedules() {
        return fullScreenSchedules;
    }

    public List<AdSchedule> getGlobalPopupsSchedules() {
        return globalPopupsSchedules;
    }

    public List<AdSchedule> getSearchSchedules() {
        return searchSchedules;
    }

    public List<AdSchedule> getVipBuySchedules() {
        return vipBuySchedules;
    }

    public List<AdSchedule> getPauseSchedules() {
        return pauseSchedules;
    }

    public List<AdSchedule> getVideoDetailSchedules() {
        return videoDetailSchedules;
    }

    public List<AdSchedule> getVideoPasterAdSchedules() {
        return videoPasterAdSchedules;
    }

    public List<AdSchedule> getTabSchedules() {
        return tabSchedules;
    }

    public List<AdSchedule> getVideoFrontSchedules() {
        return videoFrontSchedules;
    }

    public List<MaterialBean> getAllowedTypes() {
        return allowedTypes;
    }
}
