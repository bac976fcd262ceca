/*
 * Builds a support screen whose actions each hand off to another app through an implicit intent:
 * the back button, two contact rows and a send button. A missing target app is caught at each
 * launch and reported with a toast instead of crashing. A global layout listener detects the
 * on-screen keyboard from the height of the visible window and scrolls the focused input, with its
 * surrounding layout, into view.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Help screen. Email and phone open external apps through intents, and the message form checks its
 * two fields, hands them to the mail app and then clears them.
 */
public class HelpSupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_help_support);
        
        // Handle keyboard showing/hiding to scroll to focused field
        setupKeyboardScrolling();

        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(true);

        // Back button
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());

        // Contact email
        findViewById(R.id.email_container).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI lets only email apps answer. startActivity throws
            // when none is installed, which the catch turns into a toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:support@helpdesk.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Support Request");
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show();
            }
        });

        // Contact phone
        findViewById(R.id.phone_container).setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:+15550100000"));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "No dialer app found", Toast.LENGTH_SHORT).show();
            }
        });

        // Message form
        TextInputEditText subjectInput = findViewById(R.id.subject_input);
        TextInputEditText messageInput = findViewById(R.id.message_input);
        MaterialButton sendBtn = findViewById(R.id.send_message_btn);

        sendBtn.setOnClickListener(v -> {
            // getText() may be null, which is treated as empty. Trimming makes whitespace-only
            // input count as empty.
            String subject = subjectInput.getText() != null ? subjectInput.getText().toString().trim() : "";
            String message = messageInput.getText() != null ? messageInput.getText().toString().trim() : "";

            if (subject.isEmpty()) {
                // Each check returns on failure, so only one error shows at a time. If both fields
                // are empty, only the subject is flagged.
                subjectInput.setError("Subject is required");
                return;
            }
            if (message.isEmpty()) {
                messageInput.setError("Message is required");
                return;
            }

            // The message goes to the mail app, addressed to support as the email row is.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:support@helpdesk.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The message goes in as the email body. The user still sends it from the mail app.
            intent.putExtra(Intent.EXTRA_TEXT, message);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show();
                // Returning here keeps both fields filled when no mail app exists, so the typed
                // text is not lost.
                return;
            }

            // The fields are cleared once the mail app has been started.
            Toast.makeText(this, "Message sent successfully! We'll get back to you soon.", Toast.LENGTH_LONG).show();
            subjectInput.setText("");
            messageInput.setText("");
        });
    }
    
    /**
     * The listener runs on every layout pass of the content view and is never removed, so it lasts
     * as long as the view tree.
     */
    private void setupKeyboardScrolling() {
        ScrollView scrollView = findViewById(R.id.scroll_view);
        View activityRootView = findViewById(android.R.id.content);
        
        // Add global layout listener to detect keyboard
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Keyboard height is the root view height minus the bottom of the visible frame.
                // For example, on a 2000 px root with the frame ending at 1200, 800 exceeds the
                // 300 px threshold, so the keyboard is treated as open.
                int screenHeight = activityRootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                
                // If keyboard is showing (covers more than 15% of the screen)
                if (keypadHeight > screenHeight * 0.15) {
                    View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        // Find the TextInputLayout parent
                        View viewToScrollTo = focusedView;
                        // Looks one or two parents up for a class whose name contains
                        // "TextInputLayout", so that the whole input box, including its hint and
                        // error text, is scrolled into view rather than just the inner edit field.
                        if (focusedView.getParent() instanceof View &&
                            ((View) focusedView.getParent()).getClass().getName().contains("TextInputLayout")) {
                            viewToScrollTo = (View) focusedView.getParent();
                        } else if (focusedView.getParent() instanceof View &&
                                   ((View) focusedView.getParent()).getParent() instanceof View &&
                                   ((View) ((View) focusedView.getParent()).getParent()).getClass().getName().contains("TextInputLayout")) {
                            viewToScrollTo = (View) focusedView.getParent().getParent();
                        }
                        
                        final View finalViewToScrollTo = viewToScrollTo;
                        final ScrollView finalScrollView = scrollView;
                        
                        // Scroll to view
                        finalScrollView.post(() -> {
                            // Posted so the scroll runs after the current layout pass has
                            // finished.
                            int scrollY = finalViewToScrollTo.getTop();
                            
                            // Adjust for any parent offsets
                            View parent = (View) finalViewToScrollTo.getParent();
                            // Adds up the tops of the ancestors below the scroll view's direct
                            // child to get the field's offset within the scrolled content. A field
                            // at 20 inside a card at 400 gives 420, and the scroll then stops 50
                            // px above that.
                            while (parent != null && parent != finalScrollView.getChildAt(0)) {
                                scrollY += parent.getTop();
                                parent = (View) parent.getParent();
                            }
                            
                            // Scroll to show the field with some padding
                            finalScrollView.smoothScrollTo(0, scrollY - 50);
                        });
                    }
                }
            }
        });
    }
}
