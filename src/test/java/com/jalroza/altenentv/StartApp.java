package com.jalroza.altenentv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): runs the stub catalogue server, launches the app's launcher
 * activity through the launcher intent, prints what its first screen shows and saves a screenshot
 * as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        ViewGroup grid = activity.findViewById(R.id.rv_content);
        waitFor("the first load and its posters", () -> grid.getChildCount() > 0 && postersShown(grid));
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", section Latest");
        System.out.println("Tabs: " + texts(activity.findViewById(R.id.toolbar_views_holder)));
        System.out.println("Tiles: " + texts(grid));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static boolean postersShown(ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable poster = ((ImageView) grid.getChildAt(i).findViewById(R.id.image)).getDrawable();
            if (!(poster instanceof BitmapDrawable) || ((BitmapDrawable) poster).getBitmap() == null)
                return false;
        }
        return true;
    }
}
