package com.branetec.mobile.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.ui.shop.HomeCategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The process starts, the launcher opens the shell, and the home screen lists the backend's categories. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherOpensHomeWithTheBackendsCategories() throws Exception {
        MainActivity activity = AppStart.start(null);

        assertSame(activity, HpBranetecApp.getCurrentActivity());
        assertTrue(AppStart.waitForScreen(activity, HomeCategoryFragment.class));
        RecyclerView categories = AppStart.waitForRows(activity.findViewById(R.id.main_container),
                R.id.home_category_recycler_view);
        assertNotNull(categories);
        assertTrue(categories.getChildCount() > 0);
        assertNotNull(AppStart.firstCategoryName(activity));
    }
}
