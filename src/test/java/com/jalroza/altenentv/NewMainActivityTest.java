package com.jalroza.altenentv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewMainActivityTest extends AppTest {
    private NewMainActivity activity;
    private View grid, toolbar;

    @Before
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = (NewMainActivity) open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        grid = activity.findViewById(R.id.rv_content);
        toolbar = activity.findViewById(R.id.toolbar_views_holder);
        waitForText(grid, "Fast Road");
    }

    @Test
    public void startOpensLatestWithFeaturedMovies() {
        assertEquals("[Fast Road, Last Stand, Funny Days]", texts(grid).toString());
        assertEquals("[Movies, TV]", texts(toolbar).toString());
    }
}
