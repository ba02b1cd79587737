package com.branetec.mobile.run;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The program's start command (README): starts the stubs/ backend, starts the app from its
 * launcher in Robolectric and reports what the home screen shows, its texts in
 * target/start/home.txt (also printed) and its picture in target/start/home.png.
 */
@RunWith(PictureRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        MainActivity activity = AppDriver.launch(AppDriver.launcherIntent(null)).get();

        View home = activity.findViewById(R.id.main_container);
        boolean loaded = AppDriver.idleUntil(() -> {
            RecyclerView categories = activity.findViewById(R.id.home_category_recycler_view);
            return categories != null && categories.getChildCount() > 0;
        }, 60_000);

        // Robolectric lays views out only when its clock reaches a frame: let a few frames pass so
        // that what the load filled in is laid out before it is read and drawn.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = AppDriver.shownTexts(root);
        File dir = new File("target/start");
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, "home.txt"), StandardCharsets.UTF_8)) {
            out.println("Home screen" + (loaded ? "" : " (categories not loaded within 60 s)") + ":");
            for (String text : texts) {
                out.println("  " + text);
            }
        }
        boolean picture = PictureRunner.drawsPictures() && AppDriver.savePicture(root, new File(dir, "home.png"));
        System.out.println("Home screen texts: " + texts);
        System.out.println(picture ? "Picture: target/start/home.png" : "No picture: Robolectric draws none on this machine");
        if (home == null) {
            throw new AssertionError("MainActivity shows no main_container");
        }
    }
}
