/*
 * Opens the confirm-ride sheet in a bare AppCompat host and feeds it a short trip. It reads the
 * price on each of the three vehicle cards, then turns pooling on and reads them again. Last, it
 * checks what the confirm callback receives. setUp must finish with all three cards present,
 * because prices() and the test read the cards by position.
 */
package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrira.ecabpassengerapp.BottomSheetFragments.ConfirmRideBottomSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The confirm sheet's fare branches that the route job test does not reach, with the server's vehicle
 * types (Economy 50 + 12/km + 2/min, at least 80; Comfort at least 120; Minivan at least 180): the
 * minimum fare is a floor, pooling takes 30 % off after the floor, and the request carries the
 * chosen type and mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.QuickPath.class)
public class FareRulesTest {
    /**
     * Filled by the confirm callback: slot 0 holds the vehicle type id and slot 1 holds the
     * pooling flag as 1 or 0, so one assertArrayEquals checks both.
     */
    private final int[] chosen = new int[2];
    private ConfirmRideBottomSheet sheet;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        RideJobsTest.resetAppSingletons();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme goes on the activity before setup(), because setup() runs onCreate and
        // AppCompatActivity will not start without an AppCompat theme.
        controller.get().setTheme(R.style.Theme_ECABPassengerApp);
        AppCompatActivity host = controller.setup().get();
        sheet = ConfirmRideBottomSheet.getInstance("Meskel Square", "Edna Mall", null, null,
                new ConfirmRideBottomSheet.ConfirmBottomSheetInterface() {
                    @Override
                    public void onConfirmButtonClicked(Button confirmButton, int vehicleTypeId, boolean isPooling) {
                        chosen[0] = vehicleTypeId;
                        chosen[1] = isPooling ? 1 : 0;
                    }

                    @Override
                    public void onConfirmSheetClosed() {
                    }
                });
        sheet.show(host.getSupportFragmentManager(), "ConfirmRideBottomSheet");
        // The sheet builds its cards after it is shown, and the test reads them by index, so it
        // waits until all three exist.
        TestSupport.waitUntil(() -> sheet.getView() != null && cards().getChildCount() == 3);
    }

    @Test
    public void minimumFareIsAFloorAndPoolingTakesThirtyPercentOffAfterIt() {
        // 0.4 km and 1 min give Economy 50 + 12 × 0.4 + 2 × 1 = 56.8. That is below its minimum,
        // so the card shows ETB 80; the other two types also land on their minimums.
        sheet.setRideDetails("0.4 km", "1 min");
        assertArrayEquals(new String[]{"ETB 80", "ETB 120", "ETB 180"}, prices());
        sheet.requireView().findViewById(R.id.btn_pooling).performClick();
        // The 30 % comes off the floored fares: 80 × 0.7 = 56, 120 × 0.7 = 84 and 180 × 0.7 = 126.
        assertArrayEquals(new String[]{"ETB 56", "ETB 84", "ETB 126"}, prices());
        // Picks the third card, the one priced 180, so the callback must report type id 3 with
        // pooling on.
        cards().getChildAt(2).performClick();
        sheet.requireView().findViewById(R.id.confirm_ride_button).performClick();
        assertArrayEquals(new int[]{3, 1}, chosen);
    }

    private ViewGroup cards() {
        return sheet.requireView().findViewById(R.id.cardContainer);
    }

    private String[] prices() {
        String[] out = new String[cards().getChildCount()];
        for (int i = 0; i < out.length; i++) {
            View card = cards().getChildAt(i);
            out[i] = ((TextView) card.findViewById(R.id.vehicle_price)).getText().toString();
        }
        return out;
    }
}
