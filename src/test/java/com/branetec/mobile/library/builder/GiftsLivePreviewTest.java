package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderActivity;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderFragment;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.library.builder.gifts.GiftsPreviewInHome3DFragment;
import com.branetec.mobile.library.builder.gifts.LivePreviewCaptureFragment;
import com.branetec.mobile.library.builder.gifts.LivePreviewFragment3D;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;
import com.branetec.stubserver.StubServer;
import com.google.ar.core.ArCoreApk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * A canvas that can be viewed in a home has 3-D model data; the gifts builder downloads it, and
 * its order button opens the in-home 3-D preview. Where ARCore is installed, its live (AR) preview
 * opens, takes a capture, and leaving it asks for feedback; where the device is not capable, the
 * preview keeps its live preview section hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class GiftsLivePreviewTest {

    @Test
    public void livePreviewCapturesAndAsksForFeedback() throws Exception {
        GiftsBuilderActivity builder = openInHomePreview(BuilderStart.start());
        View inHome = current(builder).getView();
        assertEquals(View.VISIBLE, inHome.findViewById(R.id.live_preview_section).getVisibility());

        // The user allows the camera and opens the live preview; once the model is placed, a
        // picture is taken and the capture screen shows it.
        shadowOf(builder.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        inHome.findViewById(R.id.live_preview_button_title).performClick();
        assertTrue("the live preview did not get ready", AppDriver.idleUntil(() -> current(builder) instanceof LivePreviewFragment3D
                && current(builder).getView() != null && current(builder).getView().findViewById(R.id.picture).isEnabled(), BuilderStart.WAIT_MS));
        current(builder).getView().findViewById(R.id.picture).performClick();
        assertTrue("no capture was shown", AppDriver.idleUntil(() -> current(builder) instanceof LivePreviewCaptureFragment
                && current(builder).getView() != null, BuilderStart.WAIT_MS));
        File capture = new File(new ViewModelProvider(builder).get(GiftsBuilderViewModel.class).getPreviewCaptureFileName());
        assertTrue(capture.length() > 0);

        // Saving returns to the live preview; leaving it asks for feedback, which reaches the
        // logging service with the chosen answer and the comment.
        current(builder).getView().findViewById(R.id.live_preview_capture_save_button).performClick();
        assertTrue(AppDriver.idleUntil(() -> current(builder) instanceof LivePreviewFragment3D, BuilderStart.WAIT_MS));
        builder.onBackPressed();
        assertTrue("no feedback was asked for", AppDriver.idleUntil(() -> feedback(builder) != null
                && feedback(builder).getDialog() != null && feedback(builder).getDialog().isShowing(), BuilderStart.WAIT_MS));
        android.app.Dialog dialog = feedback(builder).getDialog();
        dialog.findViewById(R.id.live_preview_radioDislike).performClick();
        ((EditText) dialog.findViewById(R.id.live_preview_enter_feedback)).setText("Too dark on my wall");
        dialog.findViewById(R.id.live_preview_feedback_submit_button).performClick();
        assertTrue(AppDriver.idleUntil(() -> !dialog.isShowing(), BuilderStart.WAIT_MS));
        assertFalse("the answer was not recorded", builder.getSharedPreferences("AppParameters", Context.MODE_PRIVATE)
                .getBoolean("settings_show_live_preview_feedback_dialog", true));
        String dislike = builder.getString(R.string.live_preview_feedback_dislike);
        StubServer server = AppDriver.startServer();
        assertTrue("the feedback did not reach the logging service", AppDriver.idleUntil(() -> {
            for (JSONObject entry : server.logEntries()) {
                JSONObject pairs = entry.optJSONObject("message") == null ? null : entry.optJSONObject("message").optJSONObject("keyValuePairs");
                if (pairs != null && "view_in_home_feedback".equals(pairs.optString("event")) && dislike.equals(pairs.optString("opinion"))
                        && "Too dark on my wall".equals(pairs.optString("comments"))) {
                    return true;
                }
            }
            return false;
        }, BuilderStart.WAIT_MS));
    }

    @Test
    public void inHomePreviewHidesLivePreviewWithoutArCore() throws Exception {
        MainActivity main = BuilderStart.start();
        ArCoreApk.setAvailability(ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE);
        GiftsBuilderActivity builder = openInHomePreview(main);
        assertEquals(View.GONE, current(builder).getView().findViewById(R.id.live_preview_section).getVisibility());
    }

    /** The canvas's builder, and its order button: the in-home 3-D preview. */
    private static GiftsBuilderActivity openInHomePreview(MainActivity main) throws Exception {
        BuilderStart.pickTwoPhotos(main);
        GiftsBuilderActivity builder = BuilderStart.openBuilder(main, "GIFT_CANVAS_8X10", GiftsBuilderActivity.class);
        assertTrue(AppDriver.idleUntil(() -> current(builder) instanceof GiftsBuilderFragment
                && BuilderStart.firstShown(BuilderStart.decor(builder), R.id.sfb_actionbarItemOrder) != null, BuilderStart.WAIT_MS));

        // The order button opens the preview once the builder has set it up.
        boolean opened = AppDriver.idleUntil(() -> {
            Fragment shown = current(builder);
            if (shown instanceof GiftsBuilderFragment) {
                View order = BuilderStart.firstShown(BuilderStart.decor(builder), R.id.sfb_actionbarItemOrder);
                if (order != null && order.isEnabled() && order.hasOnClickListeners()) {
                    order.performClick();
                }
            }
            return shown instanceof GiftsPreviewInHome3DFragment && shown.isResumed() && shown.getView() != null;
        }, BuilderStart.WAIT_MS);
        assertTrue("the in-home 3-D preview did not open", opened);
        // as a user sees it: the preview's viewer is in place and a few frames have drawn it
        // before anything else is tapped
        View inHome = current(builder).getView();
        assertTrue("the in-home 3-D preview did not draw", AppDriver.idleUntil(() -> {
            boolean placed = ((ViewGroup) inHome.findViewById(R.id.gift_surface_viewer_container)).getChildCount() > 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return placed;
        }, BuilderStart.WAIT_MS));
        return builder;
    }

    private static Fragment current(GiftsBuilderActivity builder) {
        return builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container);
    }

    private static DialogFragment feedback(GiftsBuilderActivity builder) {
        return (DialogFragment) builder.getSupportFragmentManager().findFragmentByTag("View in Home Feedback");
    }
}
