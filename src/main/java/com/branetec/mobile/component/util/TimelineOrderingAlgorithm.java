/*
 * Groups a list of photos into day albums labeled Today, Yesterday or a formatted date, in the
 * order each label first appears. Consecutive photos with the same label reuse the current album;
 * otherwise the output is searched by name, case-insensitively, so a day that reappears later
 * rejoins its earlier album. Each album takes its id, cover and date from the photo that created
 * it.
 */
package com.branetec.mobile.component.util;

import android.content.Context;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimelineOrderingAlgorithm {
	
	private static final String TAG = TimelineOrderingAlgorithm.class.getCanonicalName();
	
	public static ArrayList<PhotoAlbum> OrderPhotosData(List<Photo> data, Context context, boolean usingDateTaken) {

		String currName = "";
		PhotoAlbum currAlbum = null;
		ArrayList<PhotoAlbum> output = new ArrayList<>();
		
		for (int i = 0 ; i < data.size(); i++){
			Photo tempPhoto = data.get(i);
			long albumDate = usingDateTaken ? tempPhoto.getDate_taken() : tempPhoto.getDate_added();
			//if the date type is using date added, need to convert it to milliseconds
			if(!usingDateTaken){
				// DATE_ADDED is in seconds, for example 86,400 becomes 86,400,000 ms, so both
				// modes feed getName milliseconds.
				albumDate = TimeUnit.SECONDS.toMillis(albumDate);
			}
			currName = getName(albumDate, context);
			
			if(currAlbum != null && currAlbum.getName().equals(currName)){
				//do nothing
			}else{
				currAlbum = getPhotoAlbum(output, tempPhoto.getAlbum_id(), currName, tempPhoto, albumDate);
			}
			currAlbum.addPhoto(tempPhoto);
		}
		return output;
	}
	
	private static String getName(long currDate, Context context){
		Calendar today = Calendar.getInstance();
		Calendar inputdate = (Calendar) today.clone();
		
		inputdate.setTimeInMillis(currDate);
		
		// Dates in another year take the year format, so only same-year dates can become Today or
		// Yesterday; on January 1, a December 31 photo gets a dated label.
		if(inputdate.get(Calendar.YEAR) != today.get(Calendar.YEAR)){
			return DateFormats.getTimelineDateFormatDifferentYear(context).format(inputdate.getTime());
		}else{
			
			if (inputdate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)){
				// With a null context the labels are English literals instead of string resources.
				if (context == null){
					return "Today";
				}else{
					return context.getString(R.string.my_photos_timeline_today);
				}
				
			}
			
			// After this, today holds yesterday's date, and both year and day are compared against
			// it.
			today.add(Calendar.DAY_OF_YEAR, -1);
			
			if(inputdate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& inputdate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)){
				if (context == null){
					return "Yesterday";
				}else{
					return context.getString(R.string.my_photos_timeline_yesterday);
				}
			}
			return DateFormats.getTimelineDateFormatSameYear(context).format(inputdate.getTime());
		}
	}
	
	private static PhotoAlbum getPhotoAlbum(ArrayList<PhotoAlbum> d, String id, String name, Photo photo, long createdDate){
		PhotoAlbum temp;
		for (int i = 0; i < d.size(); i++){
			temp = d.get(i);
			
			if(temp.getName().equalsIgnoreCase(name)){
				return temp;
			}
		}
		
		temp = new PhotoAlbum(id, name, photo, createdDate);
		d.add(temp);
		return temp;
		
	}
	
	
}
