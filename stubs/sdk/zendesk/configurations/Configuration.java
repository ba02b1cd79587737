// Stand-in for the Zendesk SDK's public configuration type (zendesk.configurations.Configuration),
// which no registry serves here; the vendor folder beside it holds the same model as
// Configuration2.
package zendesk.configurations;

public interface Configuration extends Configuration2 {
}
