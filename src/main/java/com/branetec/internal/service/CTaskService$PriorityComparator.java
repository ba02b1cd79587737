/*
 * Orders tasks by ascending priority number, so Critical(1) comes before Low(4).
 */
package com.branetec.internal.service;

import java.util.Comparator;

class CTaskService$PriorityComparator implements Comparator<ITask> {

   public int compare(ITask task1, ITask task2) {
      return task1.getPriority() - task2.getPriority();
   }
}
