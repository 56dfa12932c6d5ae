/*
 * Installs two theme packages, opens the store's Local tab and reads each grid cell back through
 * the adapter. It checks which themes are listed, where their thumbnails come from and which one
 * is marked in use. Cells are found by the name they show, because the test does not rely on their
 * order.
 */
package com.torredex.skin.theme;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: the Local tab lists the installed themes, this app's own default theme among them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalThemesTest extends ThemeStoreTestBase {

    @Test
    public void localTabListsInstalledThemes() throws Exception {
        installTheme("forest");
        // Onyx declares twelve thumbnails, more than a theme may: it is left out
        installTheme("onyx");
        ThemeGridActivity store = openStore();
        Fragment local = openTab(store, 3);
        // The progress layout is already hidden when the tab opens, so the installed list is
        // loaded without waiting.
        assertFalse(visible(local.getView().findViewById(R.id.progress_layout)));

        AbsListView grid = grid(local);
        // The two cells are Forest and Default; Onyx is not counted.
        assertEquals(2, grid.getCount());
        View forest = null;
        View own = null;
        for (int i = 0; i < grid.getCount(); i++) {
            // Passing null as the convertView makes getView build a fresh cell for each position.
            View cell = grid.getAdapter().getView(i, null, grid);
            String name = ((TextView) cell.findViewById(R.id.theme_name)).getText().toString();
            if (name.equals("Forest")) {
                forest = cell;
            } else if (name.equals("Default")) {
                own = cell;
            }
        }
        // the thumbnail comes from the theme package
        assertEquals(0xff2e7d32, colorOf(((ImageView) forest.findViewById(R.id.image)).getDrawable()));
        // The downloaded/using button is hidden for Forest, which is installed but not in use, and
        // shown as "using" on Default.
        assertFalse(visible(forest.findViewById(R.id.theme_downloaded)));
        // the default theme is the one in use
        Button using = (Button) own.findViewById(R.id.theme_downloaded);
        assertTrue(visible(using));
        assertEquals(store.getString(R.string.theme_settings_using), using.getText().toString());
    }
}
