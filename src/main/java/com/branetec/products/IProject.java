package com.branetec.products;

/**
 * Interface for a Branetec project.
 *
 */
public interface IProject {

	// This interface is intentionally empty, it is simply a marker for Project.
}
