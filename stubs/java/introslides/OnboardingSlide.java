/*
 * Stand-in for the slide of the intro-slides library, which no registry serves: a slide with a
 * title, description, image, background colours and one button, built by OnboardingSlideBuilder;
 * only the members that the app's intro calls.
 */
package introslides;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * One page of the intro.
 */
public class OnboardingSlide {

    private final int title;
    private final int description;
    private final int image;
    private final int background;
    private final int backgroundDark;
    private final boolean scrollable;
    private final int buttonLabel;
    private final View.OnClickListener buttonClickListener;
    private final boolean canGoForward;

    private OnboardingSlide(OnboardingSlideBuilder builder) {
        title = builder.title;
        description = builder.description;
        image = builder.image;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
        scrollable = builder.scrollable;
        buttonLabel = builder.buttonLabel;
        buttonClickListener = builder.buttonClickListener;
        canGoForward = builder.canGoForward;
    }

    /**
     * False makes this the last page that can be reached.
     */
    public boolean canGoForward() {
        return canGoForward;
    }

    public int getBackgroundDark() {
        return backgroundDark;
    }

    /**
     * The page: image, title, description and the button (when it has a label), in a scroll view
     * when the slide is scrollable.
     */
    public View createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (32 * density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setPadding(padding, padding, padding, padding);
        if (image != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setId(android.R.id.icon);
            imageView.setImageResource(image);
            int size = (int) (160 * density);
            column.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        if (title != 0) {
            TextView titleView = text(context, android.R.id.title, title, 24);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            column.addView(titleView);
        }
        if (description != 0) {
            column.addView(text(context, android.R.id.summary, description, 16));
        }
        if (buttonLabel != 0) {
            Button button = new Button(context);
            button.setId(android.R.id.button1);
            button.setText(buttonLabel);
            button.setOnClickListener(buttonClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = padding;
            column.addView(button, params);
        }
        View page = column;
        if (scrollable) {
            ScrollView scrollView = new ScrollView(context);
            scrollView.setFillViewport(true);
            scrollView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            page = scrollView;
        }
        if (background != 0) {
            page.setBackgroundColor(ContextCompat.getColor(context, background));
        }
        return page;
    }

    private static TextView text(Context context, int id, int text, int sizeSp) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(0, (int) (16 * context.getResources().getDisplayMetrics().density), 0, 0);
        return view;
    }

    /**
     * Builds a slide; resources are given by id, 0 leaves a part out.
     */
    public static class OnboardingSlideBuilder {
        private int title;
        private int description;
        private int image;
        private int background;
        private int backgroundDark;
        private boolean scrollable;
        private int buttonLabel;
        private View.OnClickListener buttonClickListener;
        private boolean canGoForward = true;

        public OnboardingSlideBuilder title(int title) {
            this.title = title;
            return this;
        }

        public OnboardingSlideBuilder description(int description) {
            this.description = description;
            return this;
        }

        public OnboardingSlideBuilder image(int image) {
            this.image = image;
            return this;
        }

        public OnboardingSlideBuilder background(int background) {
            this.background = background;
            return this;
        }

        public OnboardingSlideBuilder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public OnboardingSlideBuilder scrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public OnboardingSlideBuilder buttonLabel(int buttonLabel) {
            this.buttonLabel = buttonLabel;
            return this;
        }

        public OnboardingSlideBuilder buttonClickListener(View.OnClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }

        public OnboardingSlideBuilder canGoForward(boolean canGoForward) {
            this.canGoForward = canGoForward;
            return this;
        }

        public OnboardingSlide build() {
            return new OnboardingSlide(this);
        }
    }
}
