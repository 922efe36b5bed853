/*
 * Tests the bus main screen's airport bus panel. The region button opens a dialog whose choice
 * reloads the list, and tapping a bus stores a route history entry before opening the route
 * screen. openBusMain and the depth-first find helper are also used by the search screen tests.
 */
package com.gallarex.koreasubwaybus.activity.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallarex.koreasubwaybus.AppTestSupport;
import com.gallarex.koreasubwaybus.R;
import com.gallarex.koreasubwaybus.database.RealmDBAdapter;
import com.gallarex.koreasubwaybus.database.bus.BusHistory;
import com.gallarex.koreasubwaybus.util.KSBPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class BusMainTest {

    static BusMainActivity openBusMain() throws Exception {
        // Storing 2 as the last used transportation is what lets the launcher go on to the bus
        // main screen here. The method then waits until the airport bus list has an adapter, since
        // the list is filled after the screen is built.
        KSBPreference.getInstance(RuntimeEnvironment.getApplication()).setLastUsingTransportation(2);
        final BusMainActivity main = AppTestSupport.openNext(AppTestSupport.startApp());
        final ListView list = main.findViewById(R.id.listview_airportbus);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null);
        return main;
    }

    /** The first view below the view that matches, depth first. */
    static View find(View view, Predicate<View> match) {
        // The root itself counts, so a matching view is returned as is. Children are searched in
        // index order, the first hit ends the walk, and null comes back when nothing below
        // matches.
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void airportBusesByRegionThenTapStoresAndOpensRoute() throws Exception {
        BusMainActivity main = openBusMain();
        Button region = main.findViewById(R.id.btn_airportbus_region);
        ListView list = main.findViewById(R.id.listview_airportbus);
        // Seoul is the starting region, and the ▼ mark is part of the button text.
        assertEquals("Seoul▼", region.getText().toString());
        assertEquals("6015@6@City Hall-Incheon Airport", ((BusHistory) list.getAdapter().getItem(0)).getBusLaneName());

        region.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's list is found as the first ListView under the dialog's decor view, not by
        // an ID.
        ListView regions = (ListView) find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        // Idling the main looper runs the pending layout, which creates the rows read by
        // screenText and getChildAt below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Seoul\nIncheon\nBusan\n", AppTestSupport.screenText(regions));
        // Only the selected region's row shows the check image: row 0 (Seoul) has a drawable, row
        // 2 (Busan) has none.
        assertNotNull(((ImageView) regions.getChildAt(0).findViewById(R.id.img_select_list)).getDrawable());
        assertNull(((ImageView) regions.getChildAt(2).findViewById(R.id.img_select_list)).getDrawable());

        // Picking row 2 closes the dialog, relabels the button and swaps in Busan's buses, which
        // number one here.
        shadowOf(regions).performItemClick(2);
        assertFalse(dialog.isShowing());
        assertEquals("Busan▼", region.getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(BusNoInfoActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(7002, route.getIntExtra("busID", 0));
        assertEquals("307", route.getStringExtra("busNo"));
        // The tapped bus has no stop, so its key is -1@7002 with the route type, and as the only
        // entry it heads the best list.
        Realm realm = new RealmDBAdapter(main).getRealmInstance();
        BusHistory saved = BusHistory.getBestHistoryList(realm).get(0);
        assertEquals("-1@7002", saved.getBusHistoryID());
        assertEquals(BusHistory.TYPE_LANE, saved.getType());
        realm.close();
    }
}
