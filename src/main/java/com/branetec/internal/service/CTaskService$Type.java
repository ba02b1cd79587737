/*
 * Selects which CTaskService queue and thread pool receives a task.
 */
package com.branetec.internal.service;

public enum CTaskService$Type {
   TRANSIENT,
   NETWORK,
   UPLOAD;
}
