/*
 * Builds the created and modified captions for a saved project: a localized label, followed by a
 * space and the reformatted date when the project's timestamp parses.
 */
package com.branetec.mobile.ui.projects;

import android.content.Context;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.project.Project;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavedProjectsHelper {

    /**
     * Converts the create date from the project object into a formatted date to see in the
     * projects list view
     */
    public static String getFormattedCreatedDate(Context ctx, Project proj){
        // The label is built first so every failure path below can still return it alone.
        StringBuilder stringBuilder = new StringBuilder(ctx.getString(R.string.save_project_created));
        try {
            // Fresh formatters per call keep SimpleDateFormat's mutable state unshared; input must
            // match this pattern, milliseconds and zone included, and the result is formatted in
            // the default time zone.
            SimpleDateFormat startingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            DateFormat finalFormat = new SimpleDateFormat(ctx.getString(R.string.date_format));
            // A null date makes parse throw NullPointerException; that, a mismatched string or any
            // other throwable yields the bare label with no trailing space.
            Date startingDate = startingFormat.parse(proj.getCreateDate());

            stringBuilder.append(" ").append(finalFormat.format(startingDate));
            return stringBuilder.toString();

        } catch (ParseException e){
            return stringBuilder.toString();
        }
        catch (NullPointerException e){
            return stringBuilder.toString();
        }
        catch (Throwable ex){
            return stringBuilder.toString();
        }
    }

    /**
     * Same steps as getFormattedCreatedDate, but with the modified label and the project's update
     * date.
     */
    public static String getFormattedModifiedDate(Context ctx, Project proj){
        StringBuilder stringBuilder = new StringBuilder(ctx.getString(R.string.save_project_modified));
        try {
            SimpleDateFormat startingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            DateFormat finalFormat = new SimpleDateFormat(ctx.getString(R.string.date_format));
            Date startingDate = startingFormat.parse(proj.getUpdateDate());

            stringBuilder.append(" ").append(finalFormat.format(startingDate));
            return stringBuilder.toString();

        } catch (ParseException e){
            return stringBuilder.toString();
        }
        catch (NullPointerException e){
            return stringBuilder.toString();
        }
        catch (Throwable ex){
            return stringBuilder.toString();
        }
    }
}
