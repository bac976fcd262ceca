/*
 * Shows a screen drawn edge to edge under dark status-bar icons, with a back button that hands off
 * to the default back handling.
 */
package com.zenrira.ecabpassengerapp;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class AboutUs extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    setContentView(R.layout.activity_about_us);
    WindowInsetsControllerCompat windowInsetsController =
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
    // Passing true asks for dark status-bar icons, which keep them readable over content drawn
    // behind the bar.
    windowInsetsController.setAppearanceLightStatusBars(true);
    findViewById(R.id.back_btn).setOnClickListener(e -> onBackPressed());
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
