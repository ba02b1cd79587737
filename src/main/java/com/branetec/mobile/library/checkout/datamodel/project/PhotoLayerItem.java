package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.GsonBuilder;
import com.branetec.mobile.library.checkout.util.DoubleRoundToLongTypeAdapter;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PhotoLayerItem extends LayerItem {

  /**
   * Gson looks up adapters by exact type, so both long and Long are registered to send every long
   * field through DoubleRoundToLongTypeAdapter.
   */
  public static PhotoLayerItem objectFromData(String str) {

    return new GsonBuilder().registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
        .registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter()).create()
        .fromJson(str, PhotoLayerItem.class);
  }

  /**
   * Builds the string from the brightness and contrast values to be used in the journalcore.
   *
   * @param brightness brightness value
   * @param contrast contrast value
   * @return journalcore string with the values provided
   */
  public String buildBCJournalCoreString(float brightness, float contrast) {
    // If either value is above 1, both are written as 0. For example, (0.5, 0.25) gives
    // "bc=0.50,0.25", but (1.5, 0.2) gives "bc=0.00,0.00". Locale.US keeps the decimal point a
    // dot, so the comma stays the only separator for getBrightnessContrastValues.
    if (brightness <= 1 && contrast <= 1) {
      return String.format(Locale.US, "bc=%.2f,%.2f", brightness, contrast);
    } else {
      return String.format(Locale.US, "bc=%.2f,%.2f", 0f, 0f);
    }
  }

  /**
   * Indicates if the layer item contains filters.
   *
   * @return true if the layer item has one or more filters. Returns false otherwise.
   */
  public boolean containFilters() {
    try {
      // Any exception thrown by the getters is logged, and the method returns false.
      return getContent() != null && getContent().getUserData() != null && getContent().getUserData().getJournalCore() != null
          && !getContent().getUserData().getJournalCore().isEmpty();
    } catch (Exception e) {
      Logger.e(e);
    }
    return false;
  }

  /**
   * Gets the map of brightness and contrast values from the journalcore of the photo content.
   *
   * @return <p>{@link Map} with the brightness, contrast values.</p> <p>The Map contains always the
   * keys 'brightness' and 'contrast'.</p> <p>If the values don't exist, the map will contain 0 as
   * default values for the keys: 'brightness' -> 0, 'contrast' -> 0</p>
   */
  public Map<String, Float> getBrightnessContrastValues() {
    Map<String, Float> brightnessContrast = new HashMap<>();
    if (getContent() != null && getContent().getUserData() != null
        && getContent().getUserData().getJournalCore() != null) {
      try {
        // The journal core is a "/"-separated list of segments. The first segment containing "bc"
        // anywhere is read: the text after "=" is split on commas, the first value is brightness
        // and the second is contrast. Parse errors are logged.
        String[] splitfilters = getContent().getUserData().getJournalCore().split("/");
        for (int i = 0; i < splitfilters.length; i++) {
          String split = splitfilters[i];
          if (split.contains("bc")) {
            int separator = split.indexOf("=");
            if (separator > -1) {
              String values = split.substring(separator + 1);
              String[] numbers = values.split(",");
              brightnessContrast.put("brightness", Float.valueOf(numbers[0]));
              brightnessContrast.put("contrast", Float.valueOf(numbers[1]));
              break;
            }
          }
        }
      } catch (Exception e) {
        Logger.e(e);
      }
    }
    // When there is no journal core or no "bc" segment, both keys default to 0.
    if (brightnessContrast.isEmpty()) {
      brightnessContrast.put("brightness", 0f);
      brightnessContrast.put("contrast", 0f);
    }
    return brightnessContrast;
  }

  /**
   * Returns the journalcore with all the filters except brightness and contrast.
   *
   * @return Journalcore without brightness and contrast filter if it has at least one.<p> Returns
   * empty string if it doesn't have any brightness or contrast. </p>
   */
  public String getJournalCoreWithoutBrightnessContrast() {
    // Drops every "bc" segment and rejoins the rest with "/". For example, "a/bc=0.10,0.20/b"
    // gives "a/b".
    if (hasBrightnessContrastFilters()) {
      StringBuilder sb = new StringBuilder();
      String[] splitfilters = getContent().getUserData().getJournalCore().split("/");
      for (int i = 0; i < splitfilters.length; i++) {
        String split = splitfilters[i];
        if (!split.contains("bc")) {
          boolean isFirstIndex = sb.length() == 0;
          if (!isFirstIndex) {
            sb.append("/");
          }
          sb.append(split);
        }
      }
      return sb.toString();
    } else if (containsUnsupportedFiltersInLayerItem()) {
      return getContent().getUserData().getJournalCore();
    }
    // Reached when the core is null, empty, or made only of empty segments.
    return "";
  }

  /**
   * @return preview image url with the filters if any.
   */
  public String getPreviewUrl() {
    // Content, user data and photo data must all be non-null here. When the core holds only "bc"
    // or empty segments, the preview gets the core with "bc" removed; otherwise it gets the full
    // core, "bc" included.
    ImageObject hires = getContent().getUserData().getPhotoData();
    if (!containsUnsupportedFiltersInLayerItem()) {
      return hires.getPreviewUrl(getJournalCoreWithoutBrightnessContrast());
    } else {
      return hires.getPreviewUrl(getContent().getUserData().getJournalCore());
    }
  }

  /**
   * @return true if has any brightness and contrast filters. False otherwise.
   */
  public boolean hasBrightnessContrastFilters() {
    if (getContent() != null && getContent().getUserData() != null
        && getContent().getUserData().getJournalCore() != null) {
      String[] splitfilters = getContent().getUserData().getJournalCore().split("/");
      for (int i = 0; i < splitfilters.length; i++) {
        if (splitfilters[i].contains("bc")) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Unsupported means any non-empty segment that does not contain "bc". Empty segments such as
   * those in "a//b" are ignored.
   */
  public boolean containsUnsupportedFiltersInLayerItem() {
    if (getContent() != null && getContent().getUserData() != null && getContent().getUserData().getJournalCore() != null && !getContent().getUserData().getJournalCore().isEmpty()) {
      String[] splitfilters = getContent().getUserData().getJournalCore().split("/");
      for (int i = 0; i < splitfilters.length; i++) {
        if (!splitfilters[i].isEmpty() && !splitfilters[i].contains("bc")) {
          // This is a filter not supported
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Inserts in the journalcore the brightness and contrast values provided in the params.
   *
   * @param brightness value from -1 to +1
   * @param contrast value from -1 to +1
   */
  public void saveBrightnessContrast(float brightness, float contrast) {
    // Only the upper bound is clamped, so values above 1 reach buildBCJournalCoreString as 1
    // instead of being zeroed there. Values below -1 pass unchanged.
    float maxVal = 1.0f;
    if (brightness > maxVal) {
      brightness = maxVal;
    }
    if (contrast > maxVal) {
      contrast = maxVal;
    }
    try {

      // The other segments are read before the core is overwritten. Any existing "bc" segment is
      // replaced, and the new one always goes last. For example, "a/bc=0.10,0.20" with (0.5, 0.3)
      // becomes "a/bc=0.50,0.30".
      String others = getJournalCoreWithoutBrightnessContrast();
      if (others.isEmpty()) {
        getContent().getUserData()
            .setJournalCore(buildBCJournalCoreString(brightness, contrast));
      } else {
        getContent().getUserData()
            .setJournalCore(
                new StringBuilder(others).append("/").append(buildBCJournalCoreString(brightness, contrast))
                    .toString());
      }
    } catch (Exception e) {
      // If content or user data is missing, the exception is logged and the journal core is left
      // as it was.
      Logger.e(e);
    }
  }

}
