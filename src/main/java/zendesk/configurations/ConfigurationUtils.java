/*
 * Declares a final class with no members that other code cannot instantiate or subclass.
 */
package zendesk.configurations;

public final class ConfigurationUtils {

    /**
     * Being private, this constructor prevents construction outside the class.
     */
    private ConfigurationUtils() {
    }
}
