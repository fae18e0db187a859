/*
 * Hands a BaseTask to the shared TaskManager under the caller's id and adds nothing else.
 */
package com.quavarix.live.mobile.util;

import com.quavarix.live.mobile.task.BaseTask;
import com.velbeno.clientcommon.task.TaskManager;

/**
 * Runs tasks under an id that TaskManager.cancel(id) stops.
 */
public class ThreadHelper {

    public static void execute(BaseTask task, int id) {
        TaskManager.getInstance().execute(task, id);
    }
}
