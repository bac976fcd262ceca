/*
 * Lets a signed-in passenger edit name, email and profile photo, seeded from the user JSON and
 * image URI kept in the "auth" preferences. The text watchers and the image picker both call
 * checkForChanges, which enables Save only while the trimmed inputs differ from the loaded values
 * or a new photo was picked. Save validates the fields, then sends a multipart request with a
 * bearer token. On success it writes the returned user and the new image URI back to preferences
 * and finishes; on failure it re-enables Save for another try.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Utils.Utils;
import com.zenrira.ecabpassengerapp.Utils.ValidationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountSettingsActivity extends AppCompatActivity {
  private ShapeableImageView profileImage;

  private FloatingActionButton changePhotoBtn;

  private TextInputEditText nameInput;

  private TextInputEditText emailInput;

  private TextView phoneNumber;

  private TextInputLayout nameLayout;

  private TextInputLayout emailLayout;

  private MaterialButton saveButton;

  private ImageButton backButton;

  private CircularProgressIndicator progressIndicator;

  private SharedPreferences preferences;

  /**
   * Parsed from the stored "user" JSON; it stays null when nothing is stored, and saveData then
   * creates an empty User.
   */
  private User currentUser;

  /**
   * Registered during onCreate, as registerForActivityResult requires before the activity starts;
   * launched by the change-photo button.
   */
  private ActivityResultLauncher<Intent> imagePickerLauncher;

  // Track original values
  private String originalName = "";

  /**
   * These baselines hold an empty string for a missing name or email, so the equals checks in
   * checkForChanges never meet null.
   */
  private String originalEmail = "";

  /**
   * Set after a picked photo is copied in and never cleared, so Save stays enabled even if the
   * text is put back. It also decides whether an image part is sent and whether the URI is stored.
   */
  private boolean imageChanged = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    WindowInsetsControllerCompat windowInsetsController =
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
    windowInsetsController.setAppearanceLightStatusBars(true);
    setContentView(R.layout.activity_account_settings);
    preferences = getSharedPreferences("auth", MODE_PRIVATE);
    // initializeViews must run first, because every later step and callback uses the view fields
    // it fills.
    initializeViews();
    initializeImagePicker();
    loadUserData();
    setupClickListeners();
    // Watchers are attached after loadUserData, so its setText calls don't count as user edits.
    setupTextWatchers();
  }

  private void initializeViews() {
    profileImage = findViewById(R.id.profile_image);
    changePhotoBtn = findViewById(R.id.change_photo_btn);
    nameInput = findViewById(R.id.name_input);
    emailInput = findViewById(R.id.email_input);
    phoneNumber = findViewById(R.id.phone_number);
    nameLayout = findViewById(R.id.name_layout);
    emailLayout = findViewById(R.id.email_layout);
    saveButton = findViewById(R.id.save_button);
    backButton = findViewById(R.id.back_btn);
    progressIndicator = findViewById(R.id.progress_indicator);
    // Save starts disabled until checkForChanges finds a difference.
    updateSaveButtonState(false);
  }

  private void initializeImagePicker() {
    imagePickerLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
              // A cancelled pick or missing data leaves the current photo and change state as they
              // were.
              if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Uri selectedImageUri = result.getData().getData();
                if (selectedImageUri != null) {
                  // From here on the returned copy's URI is used, not the picker's URI, for
                  // display, upload and persisting.
                  Uri internalUri =
                      Utils.saveImageToInternalStorage(this, selectedImageUri, "profile_image.jpg");
                  if (internalUri != null) {
                    profileImage.setImageTintList(null);
                    // Caching is turned off so Glide decodes the file afresh rather than reusing
                    // an image loaded earlier from the same URI.
                    Glide.with(this)
                        .load(internalUri)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(profileImage);
                    // The tag carries the URI to saveData and onResponse, which read it back from
                    // the view.
                    profileImage.setTag(internalUri.toString());
                    imageChanged = true;
                    checkForChanges();
                  } else {
                    Toast.makeText(this, "Failed to save profile photo", Toast.LENGTH_SHORT).show();
                  }
                }
              }
            });
  }

  private void loadUserData() {
    String userJSON = preferences.getString("user", "");
    if (!userJSON.isEmpty()) {
      Gson gson = new Gson();
      currentUser = gson.fromJson(userJSON, User.class);
      if (currentUser != null) {
        originalName = currentUser.getName() != null ? currentUser.getName() : "";
        originalEmail = currentUser.getEmail() != null ? currentUser.getEmail() : "";
        nameInput.setText(originalName);
        emailInput.setText(originalEmail);
        // Phones longer than four characters lose their first four; a 13-character value shows its
        // last 9. A shorter or null value is shown as is.
        if (currentUser.getPhone() != null && currentUser.getPhone().length() > 4) {
          phoneNumber.setText(currentUser.getPhone().substring(4));
        } else {
          phoneNumber.setText(currentUser.getPhone());
        }
      }
    }
    // The photo URI has its own key, written only after a successful save.
    String imageUri = preferences.getString("profile_image_uri", null);
    if (imageUri != null) {
      // Clearing the tint lets the photo show in its own colours instead of the view's tint.
      profileImage.setImageTintList(null);
      Glide.with(this)
          .load(Uri.parse(imageUri))
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .placeholder(R.drawable.ic_person)
          .into(profileImage);
    }
  }

  private void setupClickListeners() {
    backButton.setOnClickListener(v -> onBackPressed());
    changePhotoBtn.setOnClickListener(
        v -> {
          Intent intent = new Intent(Intent.ACTION_PICK);
          intent.setType("image/*");
          imagePickerLauncher.launch(intent);
        });
    saveButton.setOnClickListener(v -> validateAndSave());
  }

  private void setupTextWatchers() {
    TextWatcher textWatcher =
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkForChanges();
          }

          @Override
          public void afterTextChanged(Editable s) {}
        };
    nameInput.addTextChangedListener(textWatcher);
    emailInput.addTextChangedListener(textWatcher);
  }

  /**
   * Both inputs are trimmed before comparing, so adding only spaces counts as no change.
   */
  private void checkForChanges() {
    String currentName = nameInput.getText().toString().trim();
    String currentEmail = emailInput.getText().toString().trim();
    boolean hasChanges =
        !currentName.equals(originalName) || !currentEmail.equals(originalEmail) || imageChanged;
    updateSaveButtonState(hasChanges);
  }

  /**
   * Both states keep white text; only the enabled flag and the background tint differ.
   */
  private void updateSaveButtonState(boolean enabled) {
    saveButton.setEnabled(enabled);
    if (enabled) {
      saveButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.primary_orange));
      saveButton.setTextColor(ContextCompat.getColor(this, R.color.background_white));
    } else {
      saveButton.setBackgroundTintList(
          ContextCompat.getColorStateList(this, R.color.secondary_orange_var));
      saveButton.setTextColor(ContextCompat.getColor(this, R.color.background_white));
    }
  }

  /**
   * Old errors are cleared first, so a corrected field loses its message. The name is required,
   * while an empty email is allowed and is passed on as null.
   */
  private void validateAndSave() {
    String name = nameInput.getText().toString().trim();
    String email = emailInput.getText().toString().trim();
    boolean isValid = true;
    nameLayout.setError(null);
    emailLayout.setError(null);
    if (!ValidationUtils.isValidName(name)) {
      nameLayout.setError("Please enter a valid name");
      isValid = false;
    }
    if (!email.isEmpty() && !ValidationUtils.isValidEmail(email)) {
      emailLayout.setError("Please enter a valid email");
      isValid = false;
    }
    if (isValid) {
      saveData(name, email.isEmpty() ? null : email);
    }
  }

  private void saveData(String name, String email) {
    if (currentUser == null) {
      currentUser = new User();
    }
    // Save stays disabled while the request runs, which blocks a second submit. Only the failure
    // paths turn it back on, since success finishes the activity.
    updateSaveButtonState(false);
    if (progressIndicator != null) progressIndicator.setVisibility(View.VISIBLE);
    // The token comes from the same "auth" preferences that hold the user.
    String token = "Bearer " + preferences.getString("token", "");
    RequestBody namePart = RequestBody.create(name, MediaType.parse("text/plain"));
    RequestBody emailPart =
        RequestBody.create(email != null ? email : "", MediaType.parse("text/plain"));
    // Stays null unless a new photo was picked and its file could be prepared; Retrofit then
    // leaves the image part out.
    MultipartBody.Part imagePart = null;
    if (imageChanged && profileImage.getTag() != null) {
      try {
        Uri uri = Uri.parse(profileImage.getTag().toString());
        // The image is copied into a cache file because the request body is built from a File.
        File file = getFileFromUri(uri);
        if (file != null) {
          RequestBody requestFile = RequestBody.create(file, MediaType.parse("image/*"));
          imagePart = MultipartBody.Part.createFormData("profile_picture", file.getName(), requestFile);
        }
      } catch (Exception e) {
        Log.e("AccountSettings", "Error preparing image", e);
      }
    }
    ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
    apiService
        .editPassengerProfile(token, namePart, emailPart, imagePart)
        .enqueue(
            new Callback<ResponseBody>() {
              @Override
              public void onResponse(
                  Call<ResponseBody> call, Response<ResponseBody> response) {
                if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                  try {
                    String responseData = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseData);
                    String userJson;
                    // The response may wrap the user under "user" or be the user itself. Either
                    // way the JSON text replaces the "user" preference that loadUserData parses.
                    if (jsonObject.has("user")) {
                      userJson = jsonObject.getString("user");
                    } else {
                      userJson = responseData;
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("user", userJson);
                    // The image URI is stored only now, after the server has accepted the update.
                    if (imageChanged && profileImage.getTag() != null) {
                      editor.putString("profile_image_uri", profileImage.getTag().toString());
                    }
                    editor.apply();
                    Toast.makeText(AccountSettingsActivity.this, "Profile updated successfully", Toast.LENGTH_SHORT).show();
                    finish();
                  } catch (Exception e) {
                    Log.e("AccountSettings", "Error parsing response", e);
                    Toast.makeText(AccountSettingsActivity.this,"Profile updated but failed to refresh data",Toast.LENGTH_SHORT).show();
                    finish();
                  }
                } else {
                  // On an error status or empty body, Save is re-enabled so the same inputs can be
                  // sent again.
                  updateSaveButtonState(true);
                  Toast.makeText(AccountSettingsActivity.this, "Failed to update profile", Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the progress is hidden and Save is re-enabled, as on a
                // server error.
                if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);
                updateSaveButtonState(true);
                Toast.makeText(AccountSettingsActivity.this, "Network error", Toast.LENGTH_SHORT).show();
              }
            });
  }

  /**
   * Copies the URI's bytes into a new cache file and returns it, or null on any exception, such as
   * a stream that can't be opened.
   */
  private File getFileFromUri(Uri uri) {
    try {
      InputStream inputStream = getContentResolver().openInputStream(uri);
      // The millisecond timestamp gives each save its own file name.
      File file = new File(getCacheDir(), "temp_profile_" + System.currentTimeMillis() + ".jpg");
      OutputStream outputStream = new FileOutputStream(file);
      byte[] buffer = new byte[1024];
      int length;
      // Copies up to 1024 bytes per read until read returns -1 at the end of the stream.
      while ((length = inputStream.read(buffer)) > 0) {
        outputStream.write(buffer, 0, length);
      }
      outputStream.close();
      inputStream.close();
      return file;
    } catch (Exception e) {
      return null;
    }
  }
}
