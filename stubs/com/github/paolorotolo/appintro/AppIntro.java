// Stand-in for the AppIntro library (no registry here serves an androidx build of it): a small
// working replacement with only the members that this app calls, written from its callers.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that pages through the slides given to addSlide. The next button moves one slide on;
 * on the last slide it gives way to the done button, which closes the intro. The skip button closes
 * it at once. With the go-back lock on, neither Back nor a swipe returns to an earlier slide.
 */
public abstract class AppIntro extends AppCompatActivity {

    protected View doneButton;
    protected View nextButton;
    protected View skipButton;
    private ViewPager pager;
    private final List<Fragment> slides = new ArrayList<>();
    private boolean skipButtonEnabled = true;
    private boolean goBackLock;
    private int furthestSlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (goBackLock && position < furthestSlide) {
                    pager.setCurrentItem(furthestSlide);
                    return;
                }
                furthestSlide = Math.max(furthestSlide, position);
                updateButtons();
            }
        });

        skipButton = new AppCompatButton(this);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip and done buttons finish the activity directly in this stub; AppIntro
                // itself calls the overridable onSkipPressed and onDonePressed hooks and leaves
                // closing to the subclass.
                finish();
            }
        });
        nextButton = new AppCompatImageButton(this);
        ((AppCompatImageButton) nextButton).setImageResource(android.R.drawable.ic_media_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        doneButton = new AppCompatButton(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        View gap = new View(this);
        bar.addView(skipButton);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(nextButton);
        bar.addView(doneButton);

        FrameLayout root = new FrameLayout(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        updateButtons();
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        pager.getAdapter().notifyDataSetChanged();
        updateButtons();
    }

    public void showSkipButton(boolean showButton) {
        skipButtonEnabled = showButton;
        updateButtons();
    }

    public void showStatusBar(boolean isVisible) {
        if (isVisible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setGoBackLock(boolean lockEnabled) {
        goBackLock = lockEnabled;
    }

    /**
     * @param color a colour resource
     */
    public void setNavBarColor(int color) {
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, color));
    }

    /**
     * Slides turn about their vertical edge as they move, like pages flowing past.
     */
    public void setFlowAnimation() {
        pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setPivotX(position < 0 ? page.getWidth() : 0);
                page.setRotationY(-30f * Math.max(-1f, Math.min(1f, position)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (goBackLock) {
            return;
        }
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() >= slides.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
        skipButton.setVisibility(skipButtonEnabled && !last ? View.VISIBLE : View.INVISIBLE);
    }
}
