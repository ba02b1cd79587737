// Stand-in for the Zendesk SDK's anonymous identity (zendesk.core), which no registry serves here.
package zendesk.core;

public class AnonymousIdentity implements Identity {
}
