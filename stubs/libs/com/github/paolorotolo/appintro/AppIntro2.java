// Stand-in for AppIntro's AppIntro2: an intro pager. The layout from getLayoutId() holds a ViewPager
// (R.id.intro_view_pager), a container for the page dots (R.id.intro_indicator_container) and the
// Skip, Next and Done views (R.id.intro_skip, R.id.intro_next, R.id.intro_done). Skip and Done call
// onSkipPressed / onDonePressed with the slide shown.
package com.github.paolorotolo.appintro;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlatra.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> mSlides = new ArrayList<>();
    private ViewPager mPager;
    private FragmentPagerAdapter mAdapter;
    private LinearLayout mIndicator;
    private View mSkip;
    private View mNext;
    private View mDone;
    private int mSelectedIndicatorColor = 0xFFFFFFFF;
    private int mUnselectedIndicatorColor = 0x80FFFFFF;
    private int mCurrent = 0;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPager = findViewById(R.id.intro_view_pager);
        mIndicator = findViewById(R.id.intro_indicator_container);
        mSkip = findViewById(R.id.intro_skip);
        mNext = findViewById(R.id.intro_next);
        mDone = findViewById(R.id.intro_done);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mSlides.get(position);
            }

            @Override
            public int getCount() {
                return mSlides.size();
            }
        };
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mCurrent < mSlides.size() && mSlides.get(mCurrent) instanceof ISlideSelectionListener) {
                    ((ISlideSelectionListener) mSlides.get(mCurrent)).onSlideDeselected();
                }
                mCurrent = position;
                if (mSlides.get(position) instanceof ISlideSelectionListener) {
                    ((ISlideSelectionListener) mSlides.get(position)).onSlideSelected();
                }
                updateControls();
            }
        });
        mSkip.setOnClickListener(v -> onSkipPressed(currentSlide()));
        mNext.setOnClickListener(v -> mPager.setCurrentItem(mPager.getCurrentItem() + 1));
        mDone.setOnClickListener(v -> onDonePressed(currentSlide()));
        updateControls();
    }

    public void addSlide(Fragment fragment) {
        mSlides.add(fragment);
        mAdapter.notifyDataSetChanged();
        updateControls();
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        mSelectedIndicatorColor = selectedIndicatorColor;
        mUnselectedIndicatorColor = unselectedIndicatorColor;
        updateControls();
    }

    /** Called when Skip is pressed, with the slide shown. */
    public void onSkipPressed(Fragment currentFragment) {
    }

    /** Called when Done is pressed on the last slide, with the slide shown. */
    public void onDonePressed(Fragment currentFragment) {
    }

    private Fragment currentSlide() {
        return mSlides.isEmpty() ? null : mSlides.get(mPager.getCurrentItem());
    }

    private void updateControls() {
        boolean last = mPager.getCurrentItem() >= mSlides.size() - 1;
        mSkip.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
        mNext.setVisibility(last ? View.GONE : View.VISIBLE);
        mDone.setVisibility(last ? View.VISIBLE : View.GONE);
        mIndicator.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mSlides.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mPager.getCurrentItem() ? mSelectedIndicatorColor : mUnselectedIndicatorColor);
            View view = new View(this);
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            mIndicator.addView(view, params);
        }
    }
}
