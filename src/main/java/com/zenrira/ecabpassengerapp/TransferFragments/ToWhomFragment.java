/*
 * Lets a passenger choose who receives a transfer. The phone field is held to a fixed "+251"
 * prefix plus nine more characters, and it is filled either by typing or from a picked contact.
 * Contact picking runs in this order: a permission check, then the system picker, then
 * onActivityResult, then two content-resolver queries that write the number into the field. Next
 * shows a non-cancelable loading dialog and calls getReceiver. Its callbacks dismiss the dialog
 * and either hand control to TransferActivity.toHowMuchFragment or show the server's message in
 * the sliding notification card.
 */
package com.zenrira.ecabpassengerapp.TransferFragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.TransferActivity;
import com.zenrira.ecabpassengerapp.Utils.ValidationUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToWhomFragment extends Fragment {

    /**
     * Every log call here uses this tag, so entries appear under the activity's name rather than
     * this fragment's.
     */
    private static final String TAG = "TransferActivity";
    /**
     * The two request codes let the picker result (100) be told apart from the permission result
     * (200) in their callbacks.
     */
    private static final int PICK_CONTACT_REQUEST_CODE = 100;
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * The prefix is four characters long, so a complete number is 4 + 9 = 13 characters, the limit
     * used by the text watcher and isPhoneNumberValid.
     */
    private static final String COUNTRY_CODE = "+251"; // Ethiopia country code

    private ImageButton toContact;
    private TextInputEditText phoneNumberInput;
    private MaterialButton toHowMuchButton;
    private ApiService apiService;
    /**
     * A new dialog is assigned on each Next tap, and getReceiver's callbacks dismiss whichever
     * dialog this field holds when they run.
     */
    private AlertDialog loadingDialog;
    private MaterialCardView notificationView;
    private Animation popUp;
    private Animation popDown;
    /**
     * Only extractPhoneNumber assigns this, so it stays null until a contact is picked and does
     * not follow later typing.
     */
    private String selectedPhoneNumber = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_to_whom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The service is created before any listener is set, so getReceiver always has a service
        // to call.
        apiService = ApiClient.getRetrofit().create(ApiService.class);

        // Initialize views
        toContact = view.findViewById(R.id.toContact);
        phoneNumberInput = view.findViewById(R.id.receiver_input);
        toHowMuchButton = view.findViewById(R.id.NextToHowMuch);
        notificationView = view.findViewById(R.id.no_user_notification);

        // Load animations
        popUp = AnimationUtils.loadAnimation(requireContext(), R.anim.pop_up);
        popDown = AnimationUtils.loadAnimation(requireContext(), R.anim.pop_down);

        // Setup buttons
        toHowMuchButton.setOnClickListener(v -> {
            // Show loading dialog
            if (loadingDialog != null && loadingDialog.isShowing()) return;
            // The guard above drops taps while a lookup is in flight, so repeated taps send no
            // duplicate requests. The dialog is not cancelable, so only the callbacks close it.
            loadingDialog = new AlertDialog.Builder(requireContext())
                    .setView(R.layout.dialog_loading)
                    .setCancelable(false)
                    .create();
            if (loadingDialog.getWindow() != null) {
                // A transparent window background shows only the dialog_loading layout, without
                // the default dialog frame.
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            loadingDialog.show();

            // This sends whatever the field holds, not selectedPhoneNumber.
            getReceiver(); // Call API

        });
        // This must run after toHowMuchButton is found, because the text watcher enables and
        // disables that button.
        initializePhoneNumberInput();
        // Picking needs READ_CONTACTS. Without it, the request ends in onRequestPermissionsResult,
        // which opens the picker once permission is granted.
        toContact.setOnClickListener(v -> {
            if (checkContactsPermission()) {
                pickContact();
            } else {
                requestContactsPermission();
            }
        });
        // The close button finishes the whole host activity, not just this fragment.
        view.findViewById(R.id.close_fab_button).setOnClickListener(v -> requireActivity().finish());
    }

    /**
     * Looks up the receiver by the trimmed field text, e.g. "+251912345678", sending the
     * passenger's token as a Bearer header. The callbacks run later, after the loading dialog is
     * already showing.
     */
    private void getReceiver() {
        Call<ResponseBody> call = apiService.getReceiver("Bearer " + Passenger.token, phoneNumberInput.getText().toString().trim());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Dismiss loading dialog
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    try {
                        // string() reads and consumes the body, so here it is only logged and not
                        // parsed.
                        Log.d(TAG, "onResponse: response" + response.body().string());
                    } catch (IOException e) {
                        // A read failure is rethrown unchecked after the dialog is already
                        // dismissed, so the navigation below does not happen.
                        throw new RuntimeException(e);
                    }

                    // Navigate to HowMuch fragment
                    ((TransferActivity) requireActivity()).toHowMuchFragment(ToWhomFragment.this);

                } else if (!response.isSuccessful() && response.errorBody() != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    try {
                        // The error body is expected to be JSON with a "message" key. Any other
                        // shape, or an unreadable body, shows a generic message instead.
                        String errorBody = response.errorBody().string();
                        Log.d(TAG, "onResponse: errorBody" + errorBody);
                        JSONObject errorJSON = new JSONObject(errorBody);
                        showNotification(errorJSON.getString("message"));
                    } catch (IOException e) {
                        Log.e(TAG, "onResponse: could not read error body", e);
                        showNotification("Something went wrong. Please try again.");
                    } catch (JSONException e) {
                        Log.e(TAG, "onResponse: could not parse error body", e);
                        showNotification("Something went wrong. Please try again.");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Network and conversion failures show the throwable's own message in the card.
                showNotification(t.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, and a null intent or URI leaves the
        // field unchanged.
        if (requestCode == PICK_CONTACT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data == null) return;

            Uri contactUri = data.getData();
            if (contactUri != null) {
                extractPhoneNumber(contactUri);
            }
        }
    }

    /**
     * Resolves a picked contact URI to one phone number in two steps: first the contact's _ID from
     * the picked row, then its Phone data rows filtered by CONTACT_ID. Each lookup miss ends in
     * both a notification and a toast, and any exception is caught and shown as a toast.
     */
    private void extractPhoneNumber(Uri contactUri) {
        try {
            // First query to get the contact ID
            String contactId = null;
            // try-with-resources closes each cursor even when a later step throws.
            try (Cursor cursor = requireActivity().getContentResolver().query(contactUri,
                    new String[]{ContactsContract.Contacts._ID},
                    null, null, null)) {

                if (cursor != null && cursor.moveToFirst()) {
                    int idColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    contactId = cursor.getString(idColumnIndex);
                }
            }

            if (contactId != null) {
                // Second query to get phone numbers using contact_id
                String[] projection = new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL
                };

                // The ID is passed as a bound argument instead of being joined into the selection
                // string.
                String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
                String[] selectionArgs = new String[]{contactId};

                // Sorting by IS_PRIMARY descending puts the contact's primary number, if one is
                // marked, in the first row, which is the only row read.
                try (Cursor phoneCursor = requireActivity().getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection, selection, selectionArgs,
                        ContactsContract.CommonDataKinds.Phone.IS_PRIMARY + " DESC")) {

                    if (phoneCursor != null && phoneCursor.getCount() > 0) {
                        phoneCursor.moveToFirst();
                        int numberColumnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phoneNumber = phoneCursor.getString(numberColumnIndex);

                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            // Format the phone number
                            String formattedNumber = ValidationUtils.formatPhoneNumber(phoneNumber);
                            // The formatted value from the last pick is kept here for
                            // getSelectedPhoneNumber.
                            selectedPhoneNumber = formattedNumber;

                            Log.i(TAG, "Original: " + phoneNumber + ", Formatted: " + formattedNumber);

                            // Set the formatted number in input field
                            phoneNumberInput.setText(formattedNumber);
                            // setText fires the text watcher. It resets the field to "+251" if the
                            // value lacks that prefix and trims it past 13 characters. A
                            // 13-character value such as "+251912345678" enables Next.
                            phoneNumberInput.setSelection(formattedNumber.length());

                            Toast.makeText(requireContext(), "Phone: " + formattedNumber, Toast.LENGTH_LONG).show();

                            // If there are multiple numbers, show info
                            if (phoneCursor.getCount() > 1) {
                                // The count covers every Phone row of the contact, but only the
                                // first row was used.
                                Toast.makeText(requireContext(), "Contact has " + phoneCursor.getCount() + " numbers. Using primary.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showNotification("No phone number found for this contact");
                            Toast.makeText(requireContext(), "No phone number found for this contact", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showNotification("No phone numbers found for this contact");
                        Toast.makeText(requireContext(), "No phone numbers found for this contact", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                showNotification("Could not get contact ID");
                Toast.makeText(requireContext(), "Could not get contact ID", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // This catch covers query errors as well as exceptions from the UI updates above.
            Log.e(TAG, "Error extracting phone number", e);
            Toast.makeText(requireContext(), "Error extracting phone number: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Format phone number: Remove all non-digit characters, then prefix with +251
     * Examples:
     * - 0912345678 -> +251912345678
     * - 912345678 -> +251912345678
     * - +251912345678 -> +251912345678
     * - 251912345678 -> +251912345678
     */
    private String formatPhoneNumber(String phoneNumber) {
        // Null or empty input gives null, not the bare prefix.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return null;
        }

        // Remove all non-digit characters
        String cleaned = phoneNumber.replaceAll("[^0-9]", "");

        // Handle different formats
        if (cleaned.startsWith("09")) {
            // 0912345678 -> +251912345678
            cleaned = COUNTRY_CODE + cleaned.substring(1);
        } else if (cleaned.startsWith("9") && cleaned.length() == 9) {
            // 912345678 -> +251912345678
            cleaned = COUNTRY_CODE + cleaned;
        } else if (!cleaned.startsWith("251") && cleaned.length() == 9) {
            // Assume it's a local number without country code
            cleaned = COUNTRY_CODE + cleaned;
        } else if (cleaned.startsWith("251") && cleaned.length() == 12) {
            // Already has country code
            cleaned = "+" + cleaned;
        }

        // A nine-digit number not starting with 9, such as "812345678", becomes "+251812345678"
        // through the third branch. Input matching no branch, such as "0812345678", comes back as
        // bare digits with no plus sign.
        return cleaned;
    }

    /**
     * Returns null until a contact is picked. After that it holds the number from the last pick,
     * even if the user has edited the field since.
     */
    public String getSelectedPhoneNumber() {
        return selectedPhoneNumber;
    }

    /**
     * Seeds the field with "+251" before the watcher is attached, so the seed itself fires no
     * callbacks. Inside the watcher, each setText call re-enters these same callbacks, so every
     * correction is checked again on the new text.
     */
    private void initializePhoneNumberInput() {
        // Set initial text with country code
        phoneNumberInput.setText(COUNTRY_CODE);
        phoneNumberInput.setSelection(COUNTRY_CODE.length());

        // Add text watcher to ensure country code remains
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged only logs and changes nothing.
                Log.d(TAG, "beforeTextChanged: s: " + s.toString());
                Log.d(TAG, "beforeTextChanged: start: " + start);
                Log.d(TAG, "beforeTextChanged: count: " + count);
                Log.d(TAG, "beforeTextChanged: after: " + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is disabled on every edit and is turned back on only when the text is
                // exactly 13 characters, i.e. "+251" plus nine more.
                toHowMuchButton.setEnabled(false);
                // Deleting into the prefix, e.g. "+251" to "+25", fails this check and restores
                // "+251" with the cursor after it.
                if (!s.toString().startsWith(COUNTRY_CODE)) {
                    phoneNumberInput.setText(COUNTRY_CODE);
                    phoneNumberInput.setSelection(COUNTRY_CODE.length());
                } else if (s.toString().length() > 13) {
                    // A 14th character is removed by dropping the last character. The re-entrant
                    // setText then sees 13 characters and enables Next again.
                    phoneNumberInput.setText(s.toString().substring(0, s.toString().length() - 1));
                } else if (s.toString().length() == 13) {
                    toHowMuchButton.setEnabled(true);
                }

                Log.d(TAG, "onTextChanged: s: " + s.toString());
                Log.d(TAG, "onTextChanged: start: " + start);
                Log.d(TAG, "onTextChanged: count: " + count);
                Log.d(TAG, "onTextChanged: before: " + before);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ensure country code is at the beginning
                if (s.length() < COUNTRY_CODE.length()) {
                    // This fallback restores the prefix if the text ends up shorter than four
                    // characters.
                    phoneNumberInput.setText(COUNTRY_CODE);
                    phoneNumberInput.setSelection(COUNTRY_CODE.length());
                } else if (phoneNumberInput.getSelectionStart() < COUNTRY_CODE.length()) {
                    // Moves the cursor out of the prefix, so typing cannot insert characters
                    // before "+251".
                    phoneNumberInput.setSelection(COUNTRY_CODE.length());
                } else if (s.toString().length() > 13) {
                    // Places the cursor at the 13-character limit and re-enables Next.
                    phoneNumberInput.setSelection(13);
                    toHowMuchButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Get the full phone number including country code
     */
    public String getPhoneNumber() {
        // Any text lacking the prefix yields just "+251", which isPhoneNumberValid rejects by
        // length.
        String phone = phoneNumberInput.getText().toString();
        // Ensure it starts with country code
        if (phone.startsWith(COUNTRY_CODE)) {
            return phone;
        }
        return COUNTRY_CODE;
    }

    /**
     * Check if phone number is valid (has full number after country code)
     */
    public boolean isPhoneNumberValid() {
        String phone = getPhoneNumber();
        // Check if it has exactly 9 digits after country code
        if (phone.length() == COUNTRY_CODE.length()+9 && phone.startsWith(COUNTRY_CODE)) {
            String numberPart = phone.substring(COUNTRY_CODE.length());
            // Mobile numbers: 9 digits starting with 9
            return numberPart.matches("[0-9]{9}") && numberPart.startsWith("9");
        }
        return false;
    }

    /**
     * Get phone number without the leading plus sign
     */
    public String getCleanPhoneNumber() {
        String phone = getPhoneNumber();
        if (phone.startsWith(COUNTRY_CODE)) {
            // Drops only the "+", e.g. "+251912345678" becomes "251912345678".
            return phone.substring(1);
        }
        return phone;
    }

    private boolean checkContactsPermission() {
        return ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestContactsPermission() {
        // The rationale toast appears only after an earlier denial, and the request is sent either
        // way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                Manifest.permission.READ_CONTACTS)) {

            Toast.makeText(requireContext(),
                    "Contacts permission is needed to select phone numbers",
                    Toast.LENGTH_LONG).show();
        }

        // The request goes through this fragment, so the result is delivered to the fragment's
        // callback.
        requestPermissions(
                new String[]{Manifest.permission.READ_CONTACTS},
                PERMISSION_REQUEST_CODE);
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The picked contact comes back in onActivityResult under PICK_CONTACT_REQUEST_CODE.
        startActivityForResult(intent, PICK_CONTACT_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                Toast.makeText(requireContext(),
                        "Contacts permission denied. Cannot select contacts.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the message in the notification card for five seconds. If the card is already up, it
     * waits one second and hides the card with popUp. It then shows the card again with popDown
     * and the new text, so the new message visibly replaces the old one.
     */
    private void showNotification(String message) {
        if (notificationView.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(() -> {
                notificationView.startAnimation(popUp);
                notificationView.setVisibility(View.GONE);
                // The card was just set to GONE, so this check always passes.
                if (notificationView.getVisibility() != View.VISIBLE) {
                    notificationView.setVisibility(View.VISIBLE);
                    notificationView.startAnimation(popDown);

                    // This path writes the text to R.id.error_message, while the first-display
                    // path below writes to R.id.notification_message. Either write is skipped if
                    // the card has no such view.
                    TextView errorText = notificationView.findViewById(R.id.error_message);
                    if (errorText != null) {
                        errorText.setText(message);
                    }

                    // Hides the card with the popUp animation 5000 ms after it reappears.
                    new Handler().postDelayed(() -> {
                        if (notificationView != null) {
                            notificationView.startAnimation(popUp);
                            notificationView.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
            }, 1000);

        } else {
            // popDown plays as the card becomes visible, which is the reverse of the popUp used
            // when hiding it.
            notificationView.startAnimation(popDown);
            notificationView.setVisibility(View.VISIBLE);

            TextView errorText = notificationView.findViewById(R.id.notification_message);
            if (errorText != null) {
                errorText.setText(message);
            }

            // Each call posts its own five-second hide for the card it just showed.
            new Handler().postDelayed(() -> {
                if (notificationView != null) {
                    notificationView.startAnimation(popUp);
                    notificationView.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }
}
