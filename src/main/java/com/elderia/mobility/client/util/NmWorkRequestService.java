package com.elderia.mobility.client.util;

import com.elderia.mobility.client.gen.NmStatus;

/**
 * Work requests are posted to the UI thread, from which each is run
 * asynchronously through a TaskRunner, notifying the caller on completion.
 */
public class NmWorkRequestService {

    /**
     * Assumes thread priority for the task is default 0.
     * @param runnable. Work required to be done.
     * @param completionInterface. Completion and error handler.
     * @see NmWorkRequestService#queueWork(Runnable, int, TaskRunner.PostInterfaceVoid)
     * @return The status code.
     */
    public static int queueWork(Runnable runnable,
                                TaskRunner.PostInterfaceVoid completionInterface) {
        // Priority 0 is passed as the default thread priority.
        return queueWork(runnable, 0, completionInterface);
    }

    /**
     * Add the work request to the queue. If queued, the work request will be run
     * and the caller notified upon completion.
     * 
     * @param runnable. Work required to be done.
     * @param priority. Priority that the task runner should run the service in.
     * @param completionInterface. Completion and error handler.
     * @return NmStatus code indicating the status of the add request:
     *         0 if queued, the status of the failed post otherwise.
     *         -2147483642 = invalid parameters
     */
    public static int queueWork(Runnable runnable,
                               int priority,
                               TaskRunner.PostInterfaceVoid completionInterface) {
        int status;
        // Only a null runnable is rejected; a null completion interface is accepted.
        if (runnable != null) {
            final WorkItem workItem = new WorkItem(runnable, priority, completionInterface);
            status = NmUiThreadHandler.post(workItem);
            // Any success status is reduced to 0. On failure the post's own code is returned
            // unchanged.
            if (NmStatus.NM_SUCCEEDED(status)) {
                status = 0;
            } else {
                // The item never reached the queue, so its references are dropped here and the
                // completion interface is never called.
                workItem.abandon();
            }
        } else {
            status = -2147483642;
        }
        return status;
    }

    /**
     * A single work item to be queued.
     */
    private static class WorkItem implements Runnable {
        /**
         * The item runs on the UI thread only to start the task; the work itself runs
         * asynchronously and unserialized.
         */
        private Runnable mRunnable;
        private final int mThreadPriority;
        private TaskRunner.PostInterfaceVoid mCompletionIface;

        /**
         * Retain the pieces of a work item to be queued.
         * @param runnable. Work required to be done.
         * @param threadPriority. Priority that the task runner should run the service in.
         * @param completionIface. Completion and error handler.
         */
        WorkItem(Runnable runnable, int threadPriority,
                TaskRunner.PostInterfaceVoid completionIface) {
            mRunnable = runnable;
            // The priority is final because only the object references need to be dropped after
            // use.
            mThreadPriority = threadPriority;
            mCompletionIface = completionIface;
        }

        /**
         * The runnable interface implementation for this work item.
         * Starts the work request asynchronously and releases its references.
         */
        @Override
        public void run() {
            //  Execute the work request.
            new TaskRunner<Void>(mRunnable)
                .setPostVoid(mCompletionIface)
                .setPriority(mThreadPriority)
                .setIsSerialized(false)
                .executeAsync();
            // Dropping the references after handing them to TaskRunner keeps this item from
            // holding them while it is still referenced elsewhere.
            mRunnable = null;
            mCompletionIface = null;
        }

        /**
         * If the work item is being removed from the queue for any reason,
         * it can be abandoned.
         */
        void abandon() {
            mRunnable = null;
            mCompletionIface = null;
        }
    }
}
