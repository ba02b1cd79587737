// Stand-in for the ForeSee survey SDK's environment names (com.mitetia.sdk.common.environment),
// which no registry serves here.
package com.mitetia.sdk.common.environment;

public final class Environment {

    public enum EnvTypes {
        Dev,
        Stg,
        Prod
    }

    private Environment() {
    }
}
