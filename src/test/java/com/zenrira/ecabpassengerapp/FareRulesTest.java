package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
 * The fare rule of the confirm sheet (SERVER.md §4) with the server's vehicle types (Economy 50 +
 * 12/km + 2/min, at least 80; Comfort 80 + 16/km + 3/min, at least 120; Minivan 120 + 20/km +
 * 4/min, at least 180): the route's texts give km and minutes, the minimum fare is a floor, pooling
 * takes 30 % off after the floor, and the request carries the chosen type and mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.QuickPath.class)
public class FareRulesTest {
    private final int[] chosen = new int[2];
    private ConfirmRideBottomSheet sheet;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        RideJobsTest.resetAppSingletons();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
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
        TestSupport.waitUntil(() -> sheet.getView() != null && cards().getChildCount() == 3);
    }

    @Test
    public void eachTypeIsPricedFromTheRouteTextsWithTheMinimumFareAsFloor() {
        sheet.setRideDetails("12.5 km", "30 mins");
        assertArrayEquals(new String[]{"ETB 260", "ETB 370", "ETB 490"}, prices());
        assertEquals("30 mins", ((TextView) cards().getChildAt(0).findViewById(R.id.vehicle_eta)).getText().toString());
        sheet.setRideDetails("0.4 km", "1 min");
        assertArrayEquals(new String[]{"ETB 80", "ETB 120", "ETB 180"}, prices());
    }

    @Test
    public void poolingTakesThirtyPercentOffEvenTheMinimumAndTheRequestCarriesTypeAndMode() {
        Button confirm = sheet.requireView().findViewById(R.id.confirm_ride_button);
        confirm.performClick();
        assertArrayEquals(new int[]{1, 0}, chosen);
        sheet.resetButtonState();

        sheet.setRideDetails("12.5 km", "30 mins");
        sheet.requireView().findViewById(R.id.btn_pooling).performClick();
        assertArrayEquals(new String[]{"ETB 182", "ETB 259", "ETB 343"}, prices());
        sheet.setRideDetails("0.4 km", "1 min");
        assertArrayEquals(new String[]{"ETB 56", "ETB 84", "ETB 126"}, prices());
        cards().getChildAt(2).performClick();
        confirm.performClick();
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
