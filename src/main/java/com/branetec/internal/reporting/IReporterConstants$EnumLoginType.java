/*
 * Timing categories for login and registration, stored by CReportingManager.
 */
package com.branetec.internal.reporting;

public enum IReporterConstants$EnumLoginType
{
    EarlyLogin, LateLogin, ReturningUser, EarlyRegistration, LateRegistration
}
