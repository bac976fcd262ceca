/*
 * Runs a three-slide pager whose content comes from three parallel static arrays, so each index
 * must exist in IMAGES, TITLES and DESCRIPTIONS alike. IMAGES.length sets the slide count, the dot
 * count and the last-slide test. onCreate builds one dot per slide, and updatePage recolours the
 * dots and relabels the button on every page change. updatePage is also called once directly for
 * the first page. The action button advances one page at a time; on the last page it calls
 * finishOnboarding, which skip also calls. finishOnboarding writes the preference and replaces
 * this activity with the login screen.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zenrira.ecabpassengerapp.databinding.ActivityOnboardingBinding;
import com.zenrira.ecabpassengerapp.databinding.ItemOnboardingSlideBinding;

/**
 * First-launch slides. Skip or "get started" on the last slide marks onboarding as finished (the
 * flag SplashScreen reads) and opens LoginActivity.
 */
public class OnboardingActivity extends AppCompatActivity {

    /**
     * IMAGES.length drives every count, so a new slide needs matching entries in TITLES and
     * DESCRIPTIONS, or binding it throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] IMAGES = {
            R.drawable.onboarding_elite_network,
            R.drawable.onboarding_live_tracking,
            R.drawable.onboarding_modern_travels
    };
    private static final String[] TITLES = {
            "Elite Driver Network",
            "Live Tracking",
            "Modern Travels"
    };
    private static final String[] DESCRIPTIONS = {
            "Ride with verified, professional drivers wherever you go in the city.",
            "Follow your driver on the map from pickup to drop-off, in real time.",
            "Book rides, pay from your wallet and commute with your company in one app."
    };

    private ActivityOnboardingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityOnboardingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.viewPager.setAdapter(new OnboardingAdapter());
        // The dots must exist before updatePage runs, because it recolours whatever children the
        // indicator layout holds.
        setupIndicators();
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updatePage(position);
            }
        });
        // Styles the first page straight away, without waiting for a page change to be reported.
        updatePage(0);

        binding.buttonAction.setOnClickListener(v -> {
            // next is the index after the current page. With three slides, pressing on index 2
            // gives 3, which is not less than 3, so onboarding finishes.
            int next = binding.viewPager.getCurrentItem() + 1;
            if (next < IMAGES.length) {
                binding.viewPager.setCurrentItem(next);
            } else {
                finishOnboarding();
            }
        });
        binding.textSkip.setOnClickListener(v -> finishOnboarding());
    }

    private void setupIndicators() {
        // The old dots are removed first, so calling this again does not add duplicates.
        binding.layoutIndicators.removeAllViews();
        // Converts 4 dp to pixels using the screen density; at density 2.0 this gives 8 px on each
        // side of a dot.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < IMAGES.length; i++) {
            // Dots are created without an image; updatePage sets their drawable.
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            binding.layoutIndicators.addView(dot);
        }
    }

    /**
     * Highlights the current dot; the last slide turns the button into "get started" and hides
     * skip.
     */
    private void updatePage(int position) {
        // The loop uses the child count rather than IMAGES.length, so it relies on setupIndicators
        // having run first.
        for (int i = 0; i < binding.layoutIndicators.getChildCount(); i++) {
            ((ImageView) binding.layoutIndicators.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.indicator_active : R.drawable.indicator_inactive);
        }
        boolean last = position == IMAGES.length - 1;
        if (last) {
            binding.buttonAction.setText(R.string.get_started);
        } else {
            binding.buttonAction.setText("Next");
        }
        // INVISIBLE keeps skip's space in the layout, so the other views do not shift on the last
        // page.
        binding.textSkip.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    private void finishOnboarding() {
        // apply writes to disk in the background but updates the in-memory value at once, so reads
        // in this process see the flag immediately.
        getSharedPreferences("onboarding", MODE_PRIVATE).edit().putBoolean("is_finished", true).apply();
        startActivity(new Intent(this, LoginActivity.class));
        // finish removes onboarding from the back stack, so Back from the login screen does not
        // return here.
        finish();
    }

    static class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.SlideViewHolder> {

        @NonNull
        @Override
        public SlideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SlideViewHolder(ItemOnboardingSlideBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SlideViewHolder holder, int position) {
            holder.binding.slideTitle.setText(TITLES[position]);
            holder.binding.slideDescription.setText(DESCRIPTIONS[position]);
            holder.binding.slideImage.setImageResource(IMAGES[position]);
            // Both visibilities are set on every bind because holders are recycled. The Lottie
            // view is always hidden here.
            holder.binding.slideImage.setVisibility(View.VISIBLE);
            holder.binding.slideLottie.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return IMAGES.length;
        }

        static class SlideViewHolder extends RecyclerView.ViewHolder {
            final ItemOnboardingSlideBinding binding;

            SlideViewHolder(ItemOnboardingSlideBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
