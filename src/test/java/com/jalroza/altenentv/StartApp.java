/*
 * Prints the launcher screen's state as text and saves a screenshot, first waiting until the grid
 * has tiles and each tile's poster is a loaded bitmap. The selected tab is found by its white text
 * colour. The drawer is opened and closed without animation just long enough to read its entries.
 * Native graphics mode lets the decor view draw real pixels into the bitmap.
 */
package com.jalroza.altenentv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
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
        Activity activity = launch();
        ViewGroup grid = activity.findViewById(R.id.rv_content);
        // Posters arrive after the tiles, so waiting for tiles alone could capture empty image
        // views.
        waitFor("the first load and its posters", () -> grid.getChildCount() > 0 && postersShown(grid));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.toolbar_views_holder)).getChildAt(0);
        String selected = "";
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Only the selected tab's text is white. If no tab is, selected stays "".
            if (((TextView) tabs.getChildAt(i)).getCurrentTextColor() == Color.WHITE)
                selected = ((TextView) tabs.getChildAt(i)).getText().toString();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer's entries can be read at once; child 1
        // of the drawer holds the sections.
        drawer.openDrawer(GravityCompat.START, false);
        System.out.println("Drawer sections: " + texts(drawer.getChildAt(1)));
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
        System.out.println("Tabs: " + texts(tabs) + ", selected: " + selected);
        System.out.println("Tiles: " + texts(grid));

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha. PNG is lossless, so the quality value 100 has no effect.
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
            // A poster counts as loaded only when it is a BitmapDrawable holding a bitmap. A null
            // drawable or any other drawable type fails the check.
            if (!(poster instanceof BitmapDrawable) || ((BitmapDrawable) poster).getBitmap() == null)
                return false;
        }
        return true;
    }
}
