/*
 * Offers a screen of buttons that set the employee flag and employee mode both in the static
 * fields of Passenger and in the "auth" SharedPreferences file, then prints both copies side by
 * side so they can be compared. Each button handler writes its change first and then calls
 * updateStatus, so the status text follows each write. Two further buttons open MainActivity and
 * ProfileActivity to check how those screens react to the stored state.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrira.ecabpassengerapp.Model.Passenger;

// Test Activity to verify Employee Mode Switch functionality
public class TestModeSwitchActivity extends AppCompatActivity {
    
    private TextView statusText;
    private Button setEmployeeButton;
    private Button setPassengerButton;
    private Button toggleModeButton;
    private Button testModeSwitchButton;
    private Button testProfileButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_mode_switch);
        
        statusText = findViewById(R.id.status_text);
        setEmployeeButton = findViewById(R.id.set_employee_button);
        setPassengerButton = findViewById(R.id.set_passenger_button);
        toggleModeButton = findViewById(R.id.toggle_mode_button);
        testModeSwitchButton = findViewById(R.id.test_mode_switch_button);
        testProfileButton = findViewById(R.id.test_profile_button);
        
        // Fills the status text once before any button is pressed, showing whatever state was
        // already stored.
        updateStatus();
        
        setEmployeeButton.setOnClickListener(v -> {
            // updateStatus reads this same "auth" file; apply updates the in-memory copy at once
            // and writes to disk in the background, so the status read straight after already sees
            // the new values.
            SharedPreferences.Editor editor = getSharedPreferences("auth", MODE_PRIVATE).edit();
            editor.putBoolean("is_employee", true);
            editor.putInt("company_id", 1);
            editor.putString("company_name", "Test Company");
            editor.apply();
            
            // Also set in Passenger class
            Passenger.isEmployee = true;
            // The company id 1 and this name are written to both stores so that the two halves of
            // the status text match.
            Passenger.saveEmployeeData(1, "Test Company");
            
            updateStatus();
            Toast.makeText(this, "Set as Employee", Toast.LENGTH_SHORT).show();
        });
        
        setPassengerButton.setOnClickListener(v -> {
            SharedPreferences.Editor editor = getSharedPreferences("auth", MODE_PRIVATE).edit();
            // Only the employee flag is cleared here; company_id and company_name stay in the
            // preferences and in Passenger, so the status still lists them.
            editor.putBoolean("is_employee", false);
            editor.apply();
            
            Passenger.isEmployee = false;
            updateStatus();
            Toast.makeText(this, "Set as Passenger", Toast.LENGTH_SHORT).show();
        });
        
        toggleModeButton.setOnClickListener(v -> {
            // The mode is read from Passenger, not from the preferences, so if the two disagree
            // the toggle follows the Passenger value and then writes the inverted value to both.
            boolean currentMode = Passenger.isEmployeeMode();
            Passenger.setEmployeeMode(!currentMode);
            
            SharedPreferences.Editor editor = getSharedPreferences("auth", MODE_PRIVATE).edit();
            editor.putBoolean("is_employee_mode", !currentMode);
            editor.apply();
            
            updateStatus();
            Toast.makeText(this, "Mode toggled to: " + (!currentMode ? "Employee" : "Passenger"), Toast.LENGTH_SHORT).show();
        });
        
        testModeSwitchButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        });
        
        testProfileButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
        });
    }
    
    /**
     * Builds two sections, first the Passenger static values and then the preference values.
     * Missing preference keys show their defaults of false, -1 and the literal text "null".
     */
    private void updateStatus() {
        StringBuilder status = new StringBuilder();
        status.append("isEmployee: ").append(Passenger.isEmployee).append("\n");
        status.append("isEmployeeMode: ").append(Passenger.isEmployeeMode()).append("\n");
        status.append("companyId: ").append(Passenger.companyId).append("\n");
        status.append("companyName: ").append(Passenger.companyName).append("\n");
        
        SharedPreferences prefs = getSharedPreferences("auth", MODE_PRIVATE);
        status.append("\nSharedPreferences:\n");
        status.append("is_employee: ").append(prefs.getBoolean("is_employee", false)).append("\n");
        status.append("is_employee_mode: ").append(prefs.getBoolean("is_employee_mode", false)).append("\n");
        status.append("company_id: ").append(prefs.getInt("company_id", -1)).append("\n");
        status.append("company_name: ").append(prefs.getString("company_name", "null"));
        
        statusText.setText(status.toString());
    }
}
