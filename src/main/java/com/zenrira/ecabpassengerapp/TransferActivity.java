/*
 * Runs a three-step transfer flow in one fragment container: ToWhomFragment first, then
 * HowMuchFragment, then TransferConfirmationFragment. The two public methods move the flow forward
 * one step, and each forward step goes on the back stack so Back returns to the previous step.
 */
package com.zenrira.ecabpassengerapp;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenrira.ecabpassengerapp.TransferFragments.HowMuchFragment;
import com.zenrira.ecabpassengerapp.TransferFragments.ToWhomFragment;
import com.zenrira.ecabpassengerapp.TransferFragments.TransferConfirmationFragment;

public class TransferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // Adds the first step only on a fresh start; after a recreation the fragment manager
        // restores the current fragment and back stack itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ToWhomFragment())
                    .commit();
        }
    }

    public void toHowMuchFragment(Fragment currentFragment) {
        // replace swaps out whatever fragment is in the container, and addToBackStack lets Back
        // undo this swap.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, HowMuchFragment.newInstance("", ""))
                .addToBackStack(null)
                .commit();
    }

    public void toTransferConfirmationFragment(Fragment currentFragment) {
        // Uses the same pattern as toHowMuchFragment; the confirmation step is created with two
        // empty arguments.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, TransferConfirmationFragment.newInstance("", ""))
                .addToBackStack(null)
                .commit();
    }

}
