// Stand-in for the Zendesk messaging SDK's engine type (zendesk.classic.messaging), which no
// registry serves here.
package zendesk.classic.messaging;

public interface Engine {
    String getId();
}
