/*
 * Formats a project's creation and modification timestamps for display. Each timestamp is parsed
 * from the "yyyy-MM-dd'T'HH:mm:ss.SSSZ" form, reformatted with the localized date_format pattern
 * and prefixed with a label. Failures are swallowed, so callers get the label alone or an empty
 * date instead of an exception.
 */
package com.branetec.mobile.library.ui.projects;

import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.project.Project;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavedProjectsHelper {
    public static String getFormattedCreatedDate(Context context, Project project) {
        StringBuilder date = new StringBuilder(context.getString(R.string.save_project_created));
        try {
            SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            SimpleDateFormat formatter = new SimpleDateFormat(context.getString(R.string.date_format));
            // If the create date is null or unparseable, the catches below return just the created
            // label, without a date.
            Date createdDate = simpleFormatter.parse(project.getCreateDate());

            date.append(" ").append(formatter.format(createdDate));
        }
        catch (ParseException e) {
            return date.toString();
        }
        catch (NullPointerException e) {
            return date.toString();
        }
        catch (Throwable e) {
            return date.toString();
        }

        return date.toString();
    }

    public static String getFormattedModifiedDate(Context context, Project project) {
        StringBuilder date = new StringBuilder(context.getString(R.string.save_project_modified));
        try {
            // getSimpleModifiedDateFromProject returns "" on any failure, so an unparseable date
            // yields the label followed by a single space.
            date.append(" ").append(getSimpleModifiedDateFromProject(context, project));
        }
        catch (NullPointerException e) {
            return "";
        }
        return date.toString();
    }

    /**
     * Returns only the reformatted update date, or "" if it is missing or cannot be parsed.
     */
    public static String getSimpleModifiedDateFromProject(Context context, Project project) {
        try {
            SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            SimpleDateFormat formatter = new SimpleDateFormat(context.getString(R.string.date_format));
            Date modifiedDate = simpleFormatter.parse(project.getUpdateDate());

            return formatter.format(modifiedDate);
        }
        catch (Throwable e) {
            return "";
        }
    }
}
