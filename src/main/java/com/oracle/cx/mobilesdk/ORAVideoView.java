/*
 * Extends the platform video view so that playback events are reported to the DataCollector
 * singleton without extra calls from the app. Setting a video records its URI and reads height,
 * width and extension from local or remote metadata, and measuring records the fitted view size.
 * When the player is prepared, wrapped listeners send load, play, seek, completion and error
 * events. One Handler runnable polls the position every 400 ms to fire precomputed quartile and
 * beacon targets, while start, pause and a system-settings observer add resume, pause and volume
 * events. Each event is gated by a stored true/false flag, and most share the parameters filled by
 * fillEventParams.
 */
package com.oracle.cx.mobilesdk;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.VideoView;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ORAVideoView extends VideoView implements MediaController.MediaPlayerControl {
  private static final String TAG = "ORAVideoView";
  /**
   * Equal to PROGRESS_INTERVAL_MS, so each target gets an 800 ms window and at least one 400 ms
   * tick falls inside it while playing.
   */
  private static final long POSITION_TOLERANCE_MS = 400L;
  private static final String RESOLUTION_FORMAT = "%sx%s";
  private static final String SECONDS_FORMAT = "%.2f";
  private static final String BIN_RANGE_FORMAT = "%d-%d";
  private static final String UNKNOWN_VALUE = "unknown";
  private static final long MILLIS_PER_MINUTE = 60_000L;
  private static final long MILLIS_PER_SECOND = 1_000L;
  private static final long PROGRESS_INTERVAL_MS = 400L;
  private final Context context;
  /**
   * Receives every event; taken from DataCollector.getInstance() in the constructors.
   */
  private final DataCollector tracker;
  private final VolumeObserver volumeObserver;
  private final AudioManager audioManager;
  /**
   * Fitted size stored by onMeasure and read by getPlayerResolution and getScreenMode.
   */
  private int viewWidth;
  private int viewHeight;
  /**
   * Source dimensions from metadata; while they are zero, onMeasure keeps the default size.
   */
  private int videoHeight;
  private int videoWidth;
  private Uri videoUri;
  /**
   * Set by loadLocalMetadata from the MIME type without a dot (e.g. "mp4") or by
   * loadRemoteMetadata from the URI text with the dot (e.g. ".mp4"), or "unknown".
   */
  private String videoExtension;
  /**
   * Shared by the quartile and beacon loops, because both lists are served by the single
   * progressRunnable posted on it.
   */
  private Handler beaconHandler;
  /**
   * Last seen music-stream volume; refreshed by getVolume and compared in VolumeObserver.onChange.
   */
  private int currentVolume;
  /**
   * Pending targets in milliseconds; entries are removed as they fire and rebuilt on prepare and
   * after each seek.
   */
  private final List<Long> quartilePositions = new ArrayList<>();
  private final List<Long> beaconPositions = new ArrayList<>();
  /**
   * Keeps the first start() call from counting as a resume.
   */
  private boolean firstStart = true;
  /**
   * Only ever set to false, so completion is reported at most once per view.
   */
  private boolean completionPending = true;
  /**
   * Armed by the second start() call; from then on each start() sends a resume event.
   */
  private boolean resumePending = false;

  private final Runnable progressRunnable = new Runnable() {
    // Fires at most one quartile per tick, the first target inside the window around the current
    // position; e.g. at 14700 ms the window 14300–15100 holds a 15000 ms target.
    private void fireDueQuartile() {
      if (quartilePositions.isEmpty()) {
        return;
      }
      for (long tracker : quartilePositions) {
        if (getCurrentPosition() - POSITION_TOLERANCE_MS <= tracker && tracker <= getCurrentPosition() + POSITION_TOLERANCE_MS) {
          CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "Quartile")
              .setLocale(getClipCurrentDurationInSecs())
              .setPlatform(getClipCurrentDurationInMinutes())
              .setSdkVersion(getPercentage());
          fillEventParams(builder);
          RequestConfig requestConfig = new RequestConfig("/video/quartile", getVideoName(), null);
          com.oracle.cx.mobilesdk.ORAVideoView.this.tracker.loadProfileData(requestConfig, builder.build());
          // The long is boxed, so remove(Object) drops the matching value rather than an index,
          // and breaking right after keeps the loop from touching the list it just changed.
          quartilePositions.remove(tracker);
          break;
        }
      }
    }

    // Same matching as the quartile pass, but the event goes to getAccountData with the beacon
    // path.
    private void fireDueBeacon() {
      if (beaconPositions.isEmpty()) {
        return;
      }
      for (long tracker : beaconPositions) {
        if (getCurrentPosition() - POSITION_TOLERANCE_MS <= tracker && tracker <= getCurrentPosition() + POSITION_TOLERANCE_MS) {
          CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "Beacon")
              .setLocale(getClipCurrentDurationInSecs())
              .setPlatform(getClipCurrentDurationInMinutes())
              .setSdkVersion(getPercentage());
          fillEventParams(builder);
          RequestConfig requestConfig = new RequestConfig("/video/beacon", getVideoName(), null);
          com.oracle.cx.mobilesdk.ORAVideoView.this.tracker.getAccountData(requestConfig, builder.build());
          beaconPositions.remove(tracker);
          break;
        }
      }
    }

    @Override
    public void run() {
      // The loop reposts itself only while playing; once playback stops it ends until start()
      // posts it again.
      if (isPlaying()) {
        fireDueQuartile();
        fireDueBeacon();
        beaconHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
      }
    }
  };

  private class ErrorListener implements MediaPlayer.OnErrorListener {
    private final MediaPlayer.OnErrorListener wrappedListener;

    ErrorListener(MediaPlayer.OnErrorListener listener) {
      wrappedListener = listener;
    }

    /**
     * Sends a reduced parameter set without durations or volume, and picks a message by code; only
     * the four MediaPlayer error constants get specific text.
     */
    private void trackError(int code) {
      if (!Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_error_auto_enabled"))) {
        return;
      }
      CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "Error")
          .setUserId(videoExtension)
          .setApiKey(videoUri.toString())
          .setSessionId(videoUri.getHost())
          .setRegion(String.valueOf(getScreenMode()));
      RequestConfig requestConfig = new RequestConfig("/video/error", getVideoName(), null);
      // The value switched on is the extra argument that onError passes in.
      switch (code) {
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
          builder.setBaseUrl("Error: The video could not be loaded, either because the server or network failed or because the format is not supported.");
          break;
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
          builder.setBaseUrl("Error: The video playback was aborted due to a corruption problem or because the video used features your player did not support.");
          break;
        case MediaPlayer.MEDIA_ERROR_IO:
          builder.setBaseUrl("Error: A network error caused the video download to fail part-way.");
          break;
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
          builder.setBaseUrl("Error: You aborted the video playback.");
          break;
        default:
          builder.setBaseUrl("Error: An unknown error occurred.");
          break;
      }
      tracker.loadAccount(requestConfig, builder.build());
    }

    /**
     * The app listener runs first and its return value is ignored; returning true tells the player
     * the error was handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      if (wrappedListener != null) {
        wrappedListener.onError(mp, what, extra);
      }
      trackError(extra);
      return true;
    }
  }

  private class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final MediaPlayer.OnCompletionListener wrappedListener;

    CompletionListener(MediaPlayer.OnCompletionListener listener) {
      wrappedListener = listener;
    }

    private void trackCompletion() {
      if (!Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_completion_auto_enabled"))) {
        return;
      }
      CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "Completion");
      fillEventParams(builder);
      RequestConfig requestConfig = new RequestConfig("/video/completion", getVideoName(), null);
      tracker.getSettingsData(requestConfig, builder.build());
    }

    /**
     * The completionPending guard limits tracking to the first completion, even though the app
     * listener runs every time.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
      if (wrappedListener != null) {
        wrappedListener.onCompletion(mp);
      }
      if (completionPending) {
        completionPending = false;
        trackCompletion();
      }
    }
  }

  private class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final MediaPlayer.OnPreparedListener wrappedListener;

    PreparedListener(MediaPlayer.OnPreparedListener listener) {
      wrappedListener = listener;
    }

    /**
     * Posts the runnable only when no handler exists yet; startQuartileTimer runs first and may
     * already have posted it, and a second post would make the loop tick twice per interval.
     */
    private void startBeaconTimer() {
      if (Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_beacon_auto_enabled"))) {
        populateBeaconPositions();
        if (beaconHandler == null) {
          beaconHandler = new Handler(Looper.myLooper());
          beaconHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
        }
      }
    }

    private void startQuartileTimer() {
      if (Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_quartile_auto_enabled"))) {
        populateQuartilePositions();
        beaconHandler = new Handler(Looper.myLooper());
        beaconHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
      }
    }

    /**
     * Targets are whole multiples of the stored rate in seconds up to the duration; e.g. rate 10
     * and 35000 ms give 10000, 20000, 30000. The rate must parse as an integer or
     * NumberFormatException is thrown.
     */
    private void populateBeaconPositions() {
      if (!beaconPositions.isEmpty()) {
        beaconPositions.clear();
      }
      long duration = getDuration();
      long interval = Integer.parseInt(tracker.getStoredValue("ora_dc_video_beacon_rate")) * MILLIS_PER_SECOND;
      for (long t = interval; t <= duration; t += interval) {
        beaconPositions.add(t);
      }
    }

    /**
     * Targets are multiples of step percent of the duration; e.g. step 25 and 60000 ms give
     * interval 15000 and targets 15000, 30000, 45000, 60000, with the last kept because the bound
     * is inclusive.
     */
    private void populateQuartilePositions() {
      if (!quartilePositions.isEmpty()) {
        quartilePositions.clear();
      }
      long duration = getDuration();
      int step = Integer.parseInt(tracker.getStoredValue("ora_dc_video_pct_inc"));
      long interval = step * duration / 100L;
      for (long t = interval; t <= duration; t += interval) {
        quartilePositions.add(t);
      }
    }

    private void registerSeekListener(MediaPlayer player) {
      player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
          // Each enabled list is rebuilt in full after a seek, so targets that already fired become
          // due again when playback returns to them. Lists whose flags are off stay untouched.
          if (Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_beacon_auto_enabled"))) {
            populateBeaconPositions();
          }
          if (Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_quartile_auto_enabled"))) {
            populateQuartilePositions();
          }
          trackSeek();
        }
      });
    }

    private void trackSeek() {
      if (!Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_seek_auto_enabled"))) {
        return;
      }
      CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "Seek")
          .setLocale(getClipCurrentDurationInSecs())
          .setPlatform(getClipCurrentDurationInMinutes())
          .setSdkVersion(getPercentage());
      fillEventParams(builder);
      RequestConfig requestConfig = new RequestConfig("/video/seek", getVideoName(), null);
      tracker.fetchCampaign(requestConfig, builder.build());
    }

    /**
     * getVolume runs first so currentVolume holds the real level before the observer compares
     * against it. Playback starts on the MediaPlayer, not through this view's start(), so
     * firstStart is untouched. The seek listener and timers are set up only after the app listener
     * has run.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
      getVolume();
      mp.start();
      trackLoadMeta();
      trackPlay();
      if (wrappedListener != null) {
        wrappedListener.onPrepared(mp);
      }
      registerSeekListener(mp);
      startQuartileTimer();
      startBeaconTimer();
      if (!Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_load_auto_enabled"))) {
        return;
      }
      CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "Load");
      fillEventParams(builder);
      RequestConfig requestConfig = new RequestConfig("/video/load", getVideoName(), null);
      tracker.loadAttachments(requestConfig, builder.build());
    }
  }

  /**
   * Called from the constructors so tracking wrappers are in place even if the app never sets
   * listeners.
   */
  private void initListeners() {
    setOnPreparedListener(new PreparedListener(null));
    setOnCompletionListener(new CompletionListener(null));
    setOnErrorListener(new ErrorListener(null));
  }

  private class VolumeObserver extends ContentObserver {
    VolumeObserver(Handler handler) {
      super(handler);
    }

    private void trackVolumeChange() {
      // videoUri is checked because fillEventParams dereferences it, and the observer can fire
      // before any video is set.
      if (videoUri == null || !Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_volume_change_auto_enabled"))) {
        return;
      }
      CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "VolumeChange")
          .setLocale(getClipCurrentDurationInSecs())
          .setPlatform(getClipCurrentDurationInMinutes())
          .setSdkVersion(getPercentage());
      fillEventParams(builder);
      RequestConfig requestConfig = new RequestConfig("/video/volume_change", getVideoName(), null);
      tracker.sendVolumeChange(requestConfig, builder.build());
    }

    /**
     * The observer watches all system settings, so comparing the music-stream volume filters out
     * unrelated changes.
     */
    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      int newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      if (newVolume != currentVolume) {
        trackVolumeChange();
        currentVolume = newVolume;
      }
    }
  }

  private void trackLoadMeta() {
    if (!Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_load_meta_auto_enabled"))) {
      return;
    }
    CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "LoadMeta");
    fillEventParams(builder);
    RequestConfig requestConfig = new RequestConfig("/video/load_meta", getVideoName(), null);
    tracker.getUserProfile(requestConfig, builder.build());
  }

  private void trackPause() {
    if (!Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_pause_auto_enabled"))) {
      return;
    }
    CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "Pause")
        .setLocale(getClipCurrentDurationInSecs())
        .setPlatform(getClipCurrentDurationInMinutes())
        .setSdkVersion(getPercentage());
    fillEventParams(builder);
    RequestConfig requestConfig = new RequestConfig("/video/pause", getVideoName(), null);
    tracker.loadSettings(requestConfig, builder.build());
  }

  private void trackPlay() {
    if (!Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_play_auto_enabled"))) {
      return;
    }
    CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "Play");
    fillEventParams(builder);
    RequestConfig requestConfig = new RequestConfig("/video/play", getVideoName(), null);
    tracker.syncData(requestConfig, builder.build());
  }

  private void trackResume() {
    if (!Boolean.parseBoolean(tracker.getStoredValue("ora_dc_video_resume_auto_enabled"))) {
      return;
    }
    CollectionConfig.Builder builder = new CollectionConfig.Builder(getVideoName(), "Resume")
        .setLocale(getClipCurrentDurationInSecs())
        .setPlatform(getClipCurrentDurationInMinutes())
        .setSdkVersion(getPercentage());
    fillEventParams(builder);
    RequestConfig requestConfig = new RequestConfig("/video/resume", getVideoName(), null);
    tracker.fetchOffers(requestConfig, builder.build());
  }

  /**
   * With start() calls 1, 2, 3, call 1 is skipped by firstStart, call 2 only arms resumePending,
   * and call 3 and every later call send a resume event.
   */
  private void handleResumeEvent() {
    if (resumePending) {
      trackResume();
    } else {
      resumePending = true;
    }
  }

  /**
   * Position in minutes with two decimals; e.g. 90000 ms gives "1.50". Locale.ENGLISH keeps the
   * dot separator.
   */
  private String getClipCurrentDurationInMinutes() {
    return String.format(Locale.ENGLISH, SECONDS_FORMAT, getCurrentPosition() / (double) MILLIS_PER_MINUTE);
  }

  /**
   * Float division keeps the fraction; e.g. 1234 ms gives "1.23".
   */
  private String getClipCurrentDurationInSecs() {
    float value = (float) getCurrentPosition() / MILLIS_PER_SECOND;
    return String.format(Locale.ENGLISH, SECONDS_FORMAT, value);
  }

  private String getClipDurationInMinutes() {
    return String.format(Locale.ENGLISH, SECONDS_FORMAT, getDuration() / (double) MILLIS_PER_MINUTE);
  }

  private String getClipDurationInSecs() {
    float value = (float) getDuration() / MILLIS_PER_SECOND;
    return String.format(Locale.ENGLISH, SECONDS_FORMAT, value);
  }

  /**
   * Names the bin that holds the duration; e.g. bin 30 and 75000 ms give floor((75 + 30) / 30) =
   * 3, so "60-90". The stored bin must parse as a non-zero integer.
   */
  private String getDurationBasedOnBins() {
    int binSec = Integer.parseInt(tracker.getStoredValue("ora_dc_video_bin"));
    double value = (double) getDuration() / MILLIS_PER_SECOND;
    int currentBin = (int) Math.floor((value + binSec) / (double) binSec);
    int start = (currentBin - 1) * binSec;
    int end = currentBin * binSec;
    return String.format(Locale.ENGLISH, BIN_RANGE_FORMAT, start, end);
  }

  /**
   * Position as a percentage of duration; e.g. 15000 of 60000 ms gives "25.00".
   */
  private String getPercentage() {
    return String.format(Locale.ENGLISH, SECONDS_FORMAT, getCurrentPosition() * 100.0 / getDuration());
  }

  /**
   * Height comes before width, e.g. "1080x1920".
   */
  private String getPlayerResolution() {
    return String.format(Locale.ENGLISH, RESOLUTION_FORMAT, viewHeight, viewWidth);
  }

  /**
   * True when the fitted view matches the window in either dimension. Window size comes from
   * window metrics on API 30 and up and from the default display below that; a missing
   * WindowManager gives false.
   */
  private boolean getScreenMode() {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (windowManager == null) {
      return false;
    }
    int width, height;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
      width = bounds.width();
      height = bounds.height();
    } else {
      Display display = windowManager.getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      width = size.x;
      height = size.y;
    }
    return viewHeight == height || viewWidth == width;
  }

  // The last path segment is read as a raw resource id and resolved to its entry name.
  private String getVideoName() {
    String videoName = null;
    try {
      Field uri = VideoView.class.getDeclaredField("mUri");
      uri.setAccessible(true);
      String[] a = videoUri.getPath().split("/");
      videoName = a[a.length - 1];
      // A non-numeric segment makes parseInt throw, and the catch returns the raw segment such as
      // "clip.mp4". For a numeric id, getResourceName yields "package:type/entry" and only the
      // entry is kept.
      int videoNameId = Integer.parseInt(videoName);
      videoName = getResources().getResourceName(videoNameId);
      videoName = videoName.substring(videoName.lastIndexOf('/') + 1, videoName.length());
    } catch (NoSuchFieldException e) {
      LogUtil.error(TAG, "NoSuchFieldException: " + e.getMessage());
    } catch (NumberFormatException n) {
      LogUtil.error(TAG, "NumberFormatException: " + n.getMessage());
    }
    return videoName;
  }

  /**
   * Same height-first order as getPlayerResolution, but from the source metadata.
   */
  private String getVideoResolution() {
    return String.format(Locale.ENGLISH, RESOLUTION_FORMAT, videoHeight, videoWidth);
  }

  private String getVolume() {
    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    return String.valueOf(currentVolume);
  }

  /**
   * Adds the duration, resolution, source, volume, screen-mode and bin parameters shared by most
   * events. It calls getVolume, so currentVolume is refreshed on each event, and it needs videoUri
   * to be set.
   */
  private void fillEventParams(CollectionConfig.Builder builder) {
    builder.setEnvironment(getClipDurationInMinutes())
        .setDeviceId(getClipDurationInSecs())
        .setTimezone(getVideoResolution())
        .setTheme(getPlayerResolution())
        .setUserId(videoExtension)
        .setApiKey(videoUri.toString())
        .setLanguage(getVolume())
        .setSessionId(videoUri.getHost())
        .setRegion(String.valueOf(getScreenMode()))
        .setAppVersion(getDurationBasedOnBins());
  }

  /**
   * Reads the videoUri field, not an argument, so callers set it first. It returns early when the
   * URI is null or cannot be opened, and it stores dimensions and extension only when both height
   * and width metadata are present.
   */
  private void loadLocalMetadata() {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    if (!isUriReadable(videoUri)) {
      return;
    }
    retriever.setDataSource(getContext(), videoUri);
    if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) != null
        && retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) != null) {
      videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
      videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
      ContentResolver cr = context.getContentResolver();
      videoExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(videoUri));
      if (videoExtension == null) {
        videoExtension = UNKNOWN_VALUE;
      }
      try {
        retriever.release();
      } catch (IOException e) {
        LogUtil.errorWithException(TAG, "Exception in MediaMetadataRetriever", e);
      }
    }
  }

  private void loadRemoteMetadata(Uri uri) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    // The extension is taken from the last '.' of the whole URI text, dot included, and is set
    // even when the URI cannot be opened.
    int dotIndex = uri.toString().lastIndexOf('.');
    videoExtension = dotIndex >= 0 ? uri.toString().substring(dotIndex) : UNKNOWN_VALUE;
    if (!isUriReadable(uri)) {
      return;
    }
    retriever.setDataSource(uri.toString(), new HashMap<String, String>());
    // Dimensions come from a decoded frame rather than from metadata keys.
    Bitmap frameAtTime = retriever.getFrameAtTime();
    videoHeight = frameAtTime.getHeight();
    videoWidth = frameAtTime.getWidth();
    try {
      retriever.release();
    } catch (IOException e) {
      LogUtil.errorWithException(TAG, "Exception in MediaMetadataRetriever", e);
    }
  }

  private void loadMetadata(final Uri u) {
    // Strings that URLUtil accepts as URLs go to remote loading; any other URI is treated as local
    // and read from the videoUri field.
    if (URLUtil.isValidUrl(u.toString())) {
      loadRemoteMetadata(u);
    } else {
      loadLocalMetadata();
    }
  }

  /**
   * Readable means the content resolver can open an asset descriptor for reading; the descriptor
   * is closed at once and only the outcome is kept.
   */
  private boolean isUriReadable(Uri uri) {
    if (uri == null) {
      return false;
    }
    ContentResolver r = context.getContentResolver();
    try {
      AssetFileDescriptor f = r.openAssetFileDescriptor(uri, "r");
      f.close();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Unregisters from the same application-context resolver the constructors registered with, so
   * the observer stops firing once the view leaves the window.
   */
  @Override
  protected void onDetachedFromWindow() {
    context.getApplicationContext()
        .getContentResolver()
        .unregisterContentObserver(volumeObserver);
    super.onDetachedFromWindow();
  }

  /**
   * Fits the video's aspect ratio into the offered size; e.g. a 1920x1080 video in 1000x1000 has
   * 1920*1000 > 1000*1080, so height becomes 1000*1080/1920 = 562.
   */
  @SuppressLint("DrawAllocation")
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = getDefaultSize(videoWidth, widthMeasureSpec);
    int height = getDefaultSize(videoHeight, heightMeasureSpec);
    if (videoWidth > 0 && videoHeight > 0) {
      if (videoWidth * height > width * videoHeight) {
        height = width * videoHeight / videoWidth;
      } else if (videoWidth * height < width * videoHeight) {
        width = height * videoWidth / videoHeight;
      }
    }
    // Stored for getPlayerResolution and getScreenMode.
    viewWidth = width;
    viewHeight = height;
    setMeasuredDimension(width, height);
  }

  /**
   * Removing the callbacks stops the progress loop, so no targets fire while paused.
   */
  @Override
  public void pause() {
    super.pause();
    if (beaconHandler != null) {
      beaconHandler.removeCallbacks(progressRunnable);
    }
    trackPause();
  }

  /**
   * Always reports the click as handled.
   */
  @Override
  public boolean performClick() {
    super.performClick();
    return true;
  }

  /**
   * Wrapping the app's listener keeps completion tracking in place when the app sets its own.
   */
  @Override
  public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
    super.setOnCompletionListener(new ORAVideoView.CompletionListener(l));
  }

  /**
   * Wrapping keeps prepare-time tracking and timer setup when the app supplies its own listener.
   */
  @Override
  public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
    super.setOnPreparedListener(new PreparedListener(l));
  }

  /**
   * A path is always treated as local; videoUri is set before loadLocalMetadata, which reads it.
   */
  @Override
  public void setVideoPath(String path) {
    super.setVideoPath(path);
    videoUri = Uri.parse(path);
    loadLocalMetadata();
  }

  /**
   * A null URI is ignored entirely, so neither the player nor videoUri changes.
   */
  @Override
  public void setVideoURI(Uri uri) {
    if (uri != null) {
      super.setVideoURI(uri);
      videoUri = uri;
      loadMetadata(uri);
    }
  }

  /**
   * The loop is reposted only when a handler already exists from onPrepared and the position is
   * past zero.
   */
  @Override
  public void start() {
    super.start();
    if (getCurrentPosition() != 0 && beaconHandler != null) {
      beaconHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
    }
    if (firstStart) {
      firstStart = false;
    } else {
      handleResumeEvent();
    }
  }

  public ORAVideoView(final Context context) {
    this(context, null);
  }

  public ORAVideoView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Registers the volume observer on Settings.System.CONTENT_URI with descendants included, on the
   * application context's resolver so onDetachedFromWindow can unregister it. The observer's
   * Handler uses the creating thread's looper.
   */
  public ORAVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    volumeObserver = new VolumeObserver(new Handler(Looper.myLooper()));
    tracker = DataCollector.getInstance();
    context.getApplicationContext().getContentResolver().registerContentObserver(
        Settings.System.CONTENT_URI,
        true,
        volumeObserver);
    initListeners();
  }

  public ORAVideoView(
      final Context context,
      final AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes
  ) {
    // Repeats the three-argument setup because this constructor must call the four-argument super
    // constructor.
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    volumeObserver = new VolumeObserver(new Handler(Looper.myLooper()));
    tracker = DataCollector.getInstance();
    context.getApplicationContext().getContentResolver().registerContentObserver(
        Settings.System.CONTENT_URI,
        true,
        volumeObserver);
    initListeners();
  }

  /**
   * Headers go only to the player; loadRemoteMetadata reads the source with an empty header map.
   */
  @Override
  public void setVideoURI(final Uri uri, final Map<String, String> headers) {
    super.setVideoURI(uri, headers);
    videoUri = uri;
    loadMetadata(uri);
  }


}
