package com.zenrira.ecabpassengerapp.TransferFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenrira.ecabpassengerapp.databinding.FragmentTransferConfirmationBinding;

/**
 * Last transfer step; its layout is a bare container.
 */
public class TransferConfirmationFragment extends Fragment {

    /** TransferActivity passes two values (both ""), which this step does not use. */
    public static TransferConfirmationFragment newInstance(String param1, String param2) {
        return new TransferConfirmationFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return FragmentTransferConfirmationBinding.inflate(inflater, container, false).getRoot();
    }
}
