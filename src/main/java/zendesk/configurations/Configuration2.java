package zendesk.configurations;

import java.io.Serializable;
import java.util.List;

/**
 * A model representing a Configuration.
 */
public interface Configuration2 extends Serializable {
    /**
     * The nested configurations that getConfigurationsFromMap returns from the single stored
     * instance.
     */
    List<Configuration2> getConfigurations();
}
