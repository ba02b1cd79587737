// Stand-in for the Zendesk SDK's user identity (zendesk.core), which no registry serves here.
package zendesk.core;

public interface Identity {
}
