// Stand-in for the Branch SDK's content metadata (io.branch.referral.util), which no registry
// serves here: the schema and the commerce fields the app fills in.
package io.branch.referral.util;

public class ContentMetadata {

    public BranchContentSchema contentSchema;
    public String sku;
    public Double price;
    public Double quantity;

    public ContentMetadata setContentSchema(BranchContentSchema schema) {
        contentSchema = schema;
        return this;
    }
}
