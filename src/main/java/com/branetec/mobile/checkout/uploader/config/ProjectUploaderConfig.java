/*
 * Config with PROJECT priority that also carries the project id given to its constructor; the
 * notification factory creates no notification for this priority.
 */
package com.branetec.mobile.checkout.uploader.config;

public class ProjectUploaderConfig extends UploaderConfig {

    private String projectId;

    public ProjectUploaderConfig(String projectId) {
        super(UploaderPriority.PROJECT);

        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
