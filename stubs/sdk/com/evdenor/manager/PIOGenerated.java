// Stand-in for the push SDK's marker annotation (com.evdenor.manager), which no registry serves
// here; the vendor file PIOAppLifecycleManager marks its lifecycle callbacks with it.
package com.evdenor.manager;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PIOGenerated {
}
