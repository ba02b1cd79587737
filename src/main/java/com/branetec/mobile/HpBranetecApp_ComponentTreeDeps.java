/*
 * Holds the dependency lists that assemble the component tree for HpBranetecApp, all within one
 * @ComponentTreeDeps annotation on an empty final class. The annotation sorts its referenced
 * classes into three groups: aggregated dependencies, component-definition dependencies and a
 * single root dependency. The class has no members and exists only to carry that annotation, so
 * adding or removing a listed class changes which parts the tree is built from.
 */
package com.branetec.mobile;

import dagger.hilt.internal.componenttreedeps.ComponentTreeDeps;

import hilt_aggregated_deps.a0;
import hilt_aggregated_deps.b0;
import hilt_aggregated_deps.c0;
import hilt_aggregated_deps.q;
import hilt_aggregated_deps.r;
import hilt_aggregated_deps.s;
import hilt_aggregated_deps.t;
import hilt_aggregated_deps.u;
import hilt_aggregated_deps.v;
import hilt_aggregated_deps.w;
import hilt_aggregated_deps.x;
import hilt_aggregated_deps.y;
import hilt_aggregated_deps.z;

/**
 * Entries a_2 through p are written fully qualified, while q through c0 rely on the imports above;
 * both forms name classes in the hilt_aggregated_deps package. The second list draws from the
 * definecomponent package. rootDeps takes one class rather than an array.
 */
@ComponentTreeDeps(
    aggregatedDeps = {
        hilt_aggregated_deps.a_2.class,
        hilt_aggregated_deps.b.class,
        hilt_aggregated_deps.c.class,
        hilt_aggregated_deps.d.class,
        hilt_aggregated_deps.e.class,
        hilt_aggregated_deps.f.class,
        hilt_aggregated_deps.g.class,
        hilt_aggregated_deps.h.class,
        hilt_aggregated_deps.i.class,
        hilt_aggregated_deps.j.class,
        hilt_aggregated_deps.k.class,
        hilt_aggregated_deps.l.class,
        hilt_aggregated_deps.m.class,
        hilt_aggregated_deps.n.class,
        hilt_aggregated_deps.o.class,
        hilt_aggregated_deps.p.class,
        q.class,
        r.class,
        s.class,
        t.class,
        u.class,
        v.class,
        w.class,
        x.class,
        y.class,
        z.class,
        a0.class,
        b0.class,
        c0.class
    },
    defineComponentDeps = {
        dagger.hilt.processor.internal.definecomponent.codegen.a_2.class,
        dagger.hilt.processor.internal.definecomponent.codegen.b.class,
        dagger.hilt.processor.internal.definecomponent.codegen.c.class,
        dagger.hilt.processor.internal.definecomponent.codegen.d.class,
        dagger.hilt.processor.internal.definecomponent.codegen.e.class,
        dagger.hilt.processor.internal.definecomponent.codegen.f.class,
        dagger.hilt.processor.internal.definecomponent.codegen.g.class,
        dagger.hilt.processor.internal.definecomponent.codegen.h.class,
        dagger.hilt.processor.internal.definecomponent.codegen.i.class,
        dagger.hilt.processor.internal.definecomponent.codegen.j.class,
        dagger.hilt.processor.internal.definecomponent.codegen.k.class,
        dagger.hilt.processor.internal.definecomponent.codegen.l.class,
        dagger.hilt.processor.internal.definecomponent.codegen.m.class,
        dagger.hilt.processor.internal.definecomponent.codegen.n.class,
        dagger.hilt.processor.internal.definecomponent.codegen.o.class
    },
    rootDeps = dagger.hilt.internal.aggregatedroot.codegen.a_2.class
)
public final class HpBranetecApp_ComponentTreeDeps {
}
