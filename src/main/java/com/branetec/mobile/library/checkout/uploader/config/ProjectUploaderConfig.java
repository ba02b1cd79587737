/*
 * Upload configuration with PROJECT priority that also carries a project id, which getProjectId
 * returns unchanged.
 */
package com.branetec.mobile.library.checkout.uploader.config;

public class ProjectUploaderConfig extends UploaderConfig {
	private String projectId;

	public ProjectUploaderConfig(String projectId) {
		super(UploaderConfig.UploaderPriority.PROJECT);
		this.projectId = projectId;
	}

	public String getProjectId() {
		return projectId;
	}
}
