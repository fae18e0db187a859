package cn.velbeno.ad.sdk.manager;

/**
 * Keys of TaskQueueManager's queues.
 */
public class QueueType {
    /** The queue of the SDK's background work, one task after another. */
    public static final int DEFAULT = 0;
}
