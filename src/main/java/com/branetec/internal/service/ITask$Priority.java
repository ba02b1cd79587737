/*
 * Priority levels as numbers; CTaskService's queues hand out smaller numbers first.
 */
package com.branetec.internal.service;

public enum ITask$Priority
{
    Critical(1), High(2), Normal(3), Low(4);

    private final int priority;

    private ITask$Priority(int priority) {
       this.priority = priority;
    }

    public int getPriority() {
       return priority;
    }

}
