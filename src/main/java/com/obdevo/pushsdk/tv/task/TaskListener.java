/*
 * TaskRunnable calls onTaskStarted on the executor thread, just before the task's future runs.
 */
package com.obdevo.pushsdk.tv.task;

/**
 * Told when a task's work starts on its executor.
 */
public interface TaskListener {
    void onTaskStarted();
}
