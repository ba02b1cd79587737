/*
 * Worker loop for one CTaskService thread: it opens the service database, then repeatedly takes
 * the highest-priority task from its queue and runs it until interrupted.
 */
package com.branetec.internal.service;

import com.branetec.internal.error.CExceptionManager;

import java.util.concurrent.PriorityBlockingQueue;

final class CTaskService$CTaskRunner implements Runnable {

   private PriorityBlockingQueue<ITask> m_taskQueue;
   final CTaskService service;


   public CTaskService$CTaskRunner(CTaskService taskService, PriorityBlockingQueue<ITask> queue) {
      this.service = taskService;
      this.m_taskQueue = queue;
   }

   public void run() {
      this.service.ensureDBInitialized();

      while(true) {
         CTaskService.sLogger.debug("TID=" + Thread.currentThread().getId());
         ITask task = null;

         try {
            // Blocks while the queue is empty; an interrupt here ends the thread, and the task
            // stays null so the count is not touched.
            task = this.m_taskQueue.take();
            CTaskService.sLogger.debug("Got a task with priority: " + task.getPriority() + "; TID=" + Thread.currentThread().getId());
            CTaskService.incrementRunningTaskCount();
            task.runTask(service, service.m_db);
         } catch (InterruptedException interrupted) {
            CTaskService.sLogger.debug("Exiting thread: " + Thread.currentThread());
            return;
         } catch (Throwable error) {
            CTaskService.sLogger.error("Error occurred when running task " + task.getClass(), error);
            CExceptionManager.notifyException(service, error);
         } finally {
            // Decrements only when a task was taken, matching the increment made after take.
            if (task != null) {
               CTaskService.decrementRunningTaskCount();
            }
         }
      }
   }
}
