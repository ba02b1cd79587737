/*
 * Treats two projects as equal when they share the same PreCart sourceProjectId metadata entry,
 * and otherwise puts the left one first.
 */
package com.branetec.internal.biz;

import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Project;

import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

final class ProjectComparator implements Comparator<Project> {

    @Override
    public int compare(final Project lhs, final Project rhs) {

        final List<Metadata> lhsMetadata = lhs.getProjectMetadataList();
        final List<Metadata> rhsMetadata = rhs.getProjectMetadataList();

        // Both projects are logged as JSON at debug level. A JSONException only prints a stack
        // trace, and the comparison continues.
        try {
            CCartManager.sLogger.debug("lhs: " + lhs.toJSON().toString());
            CCartManager.sLogger.debug("rhs: " + rhs.toJSON().toString());
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // Returns 0 as soon as a left entry of type PreCart named sourceProjectId equals some
        // right entry by Metadata.equals. Every other case gives -1, including empty lists, so the
        // result is never positive.
        for (final Metadata lhmd : lhsMetadata) {

            for (final Metadata rhmd : rhsMetadata) {

                if (lhmd.getMetadataType().equals("PreCart") && lhmd.getName().equals("sourceProjectId") && lhmd.equals(rhmd)) {

                    return 0;
                }
            }
        }

        return -1;
    }
}
