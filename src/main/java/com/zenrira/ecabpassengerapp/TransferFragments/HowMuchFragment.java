/*
 * Keeps its view binding only between onCreateView and onDestroyView, where it is set to null so
 * the fragment does not hold on to destroyed views. The Next handler checks only that the amount
 * is not blank, then asks the hosting TransferActivity to move to confirmation, passing this
 * fragment. It does not pass on the amount or message text itself.
 */
package com.zenrira.ecabpassengerapp.TransferFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenrira.ecabpassengerapp.TransferActivity;
import com.zenrira.ecabpassengerapp.databinding.FragmentHowMuchBinding;

/**
 * Second transfer step: the amount and an optional message. Next moves on to the confirmation
 * step; the close button leaves the transfer.
 */
public class HowMuchFragment extends Fragment {

    private FragmentHowMuchBinding binding;

    /** TransferActivity passes two values (both ""), which this step does not use. */
    public static HowMuchFragment newInstance(String param1, String param2) {
        return new HowMuchFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHowMuchBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.NextToConfirmation.setOnClickListener(v -> {
            // A blank or whitespace-only amount sets an error on the field and stays on this step.
            // Any other text passes, even if it is not a number.
            if (binding.amountInput.getText() == null || binding.amountInput.getText().toString().trim().isEmpty()) {
                binding.amountInput.setError("Amount is required");
                return;
            }
            ((TransferActivity) requireActivity()).toTransferConfirmationFragment(HowMuchFragment.this);
        });
        // Closing finishes the whole hosting activity, not just this step.
        binding.closeFabButton.setOnClickListener(v -> requireActivity().finish());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any use of binding after this point, such as a late click callback, would throw
        // NullPointerException.
        binding = null;
    }
}
