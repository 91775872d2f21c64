/*
 * Stand-in for the intro activity of the intro-slides library, which no registry serves: a pager
 * of OnboardingSlides with back and next buttons; only the members that the app's intro calls.
 */
package introslides;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added slides in a pager. Slides after the first one that cannot go forward are not
 * reachable. The back button goes to the previous slide or skips to the last one, as its function
 * says.
 */
public class BaseIntroActivity extends AppCompatActivity {

    public static final int BUTTON_BACK_FUNCTION_SKIP = 0;
    public static final int BUTTON_BACK_FUNCTION_BACK = 1;

    private final List<OnboardingSlide> slides = new ArrayList<>();
    private ViewPager pager;
    private ImageButton backButton;
    private ImageButton nextButton;
    private boolean nextButtonVisible = true;
    private boolean backButtonVisible = true;
    private int backButtonFunction = BUTTON_BACK_FUNCTION_SKIP;
    private long pageScrollDuration = 250L;
    private Interpolator pageScrollInterpolator = new AccelerateDecelerateInterpolator();

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            for (int i = 0; i < slides.size(); i++) {
                if (!slides.get(i).canGoForward()) {
                    return i + 1;
                }
            }
            return slides.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = slides.get(position).createView(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        backButton = button(android.R.drawable.ic_media_previous, Gravity.BOTTOM | Gravity.START);
        backButton.setOnClickListener(v -> onBackButtonClick());
        root.addView(backButton, backButton.getLayoutParams());
        nextButton = button(android.R.drawable.ic_media_next, Gravity.BOTTOM | Gravity.END);
        nextButton.setOnClickListener(v -> smoothScrollTo(pager.getCurrentItem() + 1));
        root.addView(nextButton, nextButton.getLayoutParams());
        setContentView(root);
        updateButtons();
    }

    private ImageButton button(int icon, int gravity) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(icon);
        button.setBackgroundColor(0);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        button.setLayoutParams(new FrameLayout.LayoutParams(size, size, gravity));
        return button;
    }

    private void onBackButtonClick() {
        if (backButtonFunction == BUTTON_BACK_FUNCTION_BACK) {
            smoothScrollTo(pager.getCurrentItem() - 1);
        } else {
            smoothScrollTo(adapter.getCount() - 1);
        }
    }

    /**
     * Scrolls to a page over the page scroll duration with the page scroll interpolator.
     */
    private void smoothScrollTo(int position) {
        int from = pager.getCurrentItem();
        if (position < 0 || position >= adapter.getCount() || position == from) {
            return;
        }
        if (pager.getWidth() == 0 || !pager.beginFakeDrag()) {
            pager.setCurrentItem(position, false);
            return;
        }
        float distance = (from - position) * (float) pager.getWidth();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, distance);
        animator.setDuration(pageScrollDuration);
        animator.setInterpolator(pageScrollInterpolator);
        float[] dragged = {0f};
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            if (pager.isFakeDragging()) {
                pager.fakeDragBy(value - dragged[0]);
            }
            dragged[0] = value;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pager.isFakeDragging()) {
                    pager.endFakeDrag();
                }
                pager.setCurrentItem(position, false);
            }
        });
        animator.start();
    }

    private void updateButtons() {
        int position = pager.getCurrentItem();
        int last = adapter.getCount() - 1;
        nextButton.setVisibility(nextButtonVisible && position < last ? View.VISIBLE : View.GONE);
        boolean back = backButtonFunction == BUTTON_BACK_FUNCTION_BACK ? position > 0 : position < last;
        backButton.setVisibility(backButtonVisible && back ? View.VISIBLE : View.GONE);
        if (position <= last && slides.get(position).getBackgroundDark() != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, slides.get(position).getBackgroundDark()));
        }
    }

    public void addSlide(OnboardingSlide slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    public void setNextButtonVisible(boolean visible) {
        nextButtonVisible = visible;
        updateButtons();
    }

    public void setBackButtonVisible(boolean visible) {
        backButtonVisible = visible;
        updateButtons();
    }

    /**
     * BUTTON_BACK_FUNCTION_SKIP or BUTTON_BACK_FUNCTION_BACK.
     */
    public void setBackButtonFunction(int function) {
        backButtonFunction = function;
        updateButtons();
    }

    public void setPageScrollDuration(long duration) {
        pageScrollDuration = duration;
    }

    public void setPageScrollInterpolator(int interpolatorRes) {
        pageScrollInterpolator = AnimationUtils.loadInterpolator(this, interpolatorRes);
    }
}
