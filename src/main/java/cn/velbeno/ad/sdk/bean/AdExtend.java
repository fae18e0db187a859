/*
 * Holds, for each video type 1 to 8, the list of ranges telling in which video and between which
 * two times a schedule's ad may play. Gson fills it through the schedule's "extends" key. A type
 * the reply omits leaves its list null rather than empty, so each getter's result needs a null
 * check before iterating.
 */
package cn.velbeno.ad.sdk.bean;

import java.util.List;

/**
 * Per-video time ranges of a schedule, one list per video type (1 to 8).
 */
public class AdExtend {
    private List<ExtendRange> type1Ranges;
    private List<ExtendRange> type2Ranges;
    private List<ExtendRange> type3Ranges;
    private List<ExtendRange> type4Ranges;
    private List<ExtendRange> type5Ranges;
    private List<ExtendRange> type6Ranges;
    private List<ExtendRange> type7Ranges;
    private List<ExtendRange> type8Ranges;

    public List<ExtendRange> getType1Ranges() {
        return type1Ranges;
    }

    public List<ExtendRange> getType2Ranges() {
        return type2Ranges;
    }

    public List<ExtendRange> getType3Ranges() {
        return type3Ranges;
    }

    public List<ExtendRange> getType4Ranges() {
        return type4Ranges;
    }

    public List<ExtendRange> getType5Ranges() {
        return type5Ranges;
    }

    public List<ExtendRange> getType6Ranges() {
        return type6Ranges;
    }

    public List<ExtendRange> getType7Ranges() {
        return type7Ranges;
    }

    public List<ExtendRange> getType8Ranges() {
        return type8Ranges;
    }

    /**
     * Where in one video the ad plays: from frontTime to endTime.
     */
    public static class ExtendRange {
        private String videoId;
        private int frontTime;
        private int endTime;

        public String getVideoId() {
            return videoId;
        }

        public int getFrontTime() {
            return frontTime;
        }

        public void setFrontTime(int frontTime) {
            this.frontTime = frontTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }
    }
}
