// Stand-in for the Branch SDK's content schemas (io.branch.referral.util), which no registry
// serves here.
package io.branch.referral.util;

public enum BranchContentSchema {
    COMMERCE_PRODUCT,
    COMMERCE_OTHER,
    OTHER
}
