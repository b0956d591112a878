/*
 * Builds a rating dialog in code from the Builder's values: icon, question, a five-star bar, a
 * divider and two buttons. Choosing a rating either hands the dialog to onRate, or swaps the bar
 * for a text field and relabels the buttons. After the swap, the positive button sends the text to
 * onFeedback and dismisses. All colour resource ids and texts are read in onCreate, so the Builder
 * must be complete before show. onRate must be set if any rating can reach the threshold, and
 * onFeedback before the form can be submitted.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Asks for a star rating. A rating at or above the Builder's rating calls onRate; a lower one
 * turns the dialog into a feedback form whose text goes to onFeedback.
 */
public class FeedbackDialog extends Dialog implements RatingBar.OnRatingBarChangeListener {

    /**
     * Read in onCreate and again on each rating change, so later Builder changes still affect
     * those rating changes.
     */
    private final Builder builder;
    /**
     * The layout, title and buttons are kept so onRatingChanged can insert the text field and
     * retitle and relabel the dialog.
     */
    private LinearLayout layout;
    private TextView title;
    private Button btnPositive, btnNegative;

    public FeedbackDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // Converts 16 dp to pixels. At density 2.0 this gives 32 px, and at 1.5 it gives 24 px;
        // any fraction is truncated by the int cast.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(builder.icon);
        layout.addView(icon);
        title = new TextView(context);
        title.setText(builder.question);
        // Colours are resource ids. One left unset stays 0, which ContextCompat.getColor rejects
        // with Resources.NotFoundException.
        title.setTextColor(color(builder.titleColor));
        layout.addView(title);
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings whole, from 0 to 5, so the comparison with the int threshold
        // works on whole stars.
        ratingBar.setStepSize(1);
        // setProgressTintList exists only from API 21 onward.
        ratingBar.setProgressTintList(ColorStateList.valueOf(color(builder.accentColor)));
        ratingBar.setOnRatingBarChangeListener(this);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View divider = new View(context);
        divider.setBackgroundColor(color(builder.dividerColor));
        // The divider is 1 pixel high, not 1 dp.
        layout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        // Until a low rating, both buttons only dismiss the dialog. laterText labels the positive
        // button and neverText the negative one.
        btnPositive = button(buttons, builder.laterText);
        btnNegative = button(buttons, builder.neverText);
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is not checked, so changes made in code also land here. With rating(4), stars 4
        // and 5 call onRate, while 1 to 3 open the form. The default threshold of 0 sends every
        // rating to onRate.
        if (rating >= builder.rating) {
            builder.rateListener.onRate(this);
            return;
        }
        final EditText input = new EditText(getContext());
        input.setHint(builder.feedbackHint);
        input.setTextColor(color(builder.textColor));
        // Hiding the bar means the user cannot rate again, so the text field is added only once.
        ratingBar.setVisibility(View.GONE);
        // The bar's index plus one places the field directly below the hidden bar and above the
        // divider.
        layout.addView(input, layout.indexOfChild(ratingBar) + 1);
        title.setText(builder.feedbackText);
        btnPositive.setText(builder.positiveButton);
        btnNegative.setText(builder.negativeButton);
        // This replaces the plain dismiss listener set in button(). The negative button keeps only
        // dismiss.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, so it may be empty.
                builder.feedbackListener.onFeedback(input.getText().toString());
                dismiss();
            }
        });
    }

    /**
     * Each button dismisses on click, is added to parent, and is returned so onRatingChanged can
     * relabel it and change its listener.
     */
    private Button button(LinearLayout parent, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(color(builder.buttonColor));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parent.addView(button);
        return button;
    }

    private int color(int colorRes) {
        // Resolves a colour resource id to an ARGB value for the current theme.
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * Collects settings for FeedbackDialog. There is no build method: the caller passes the
     * Builder to the FeedbackDialog constructor.
     */
    public static class Builder {
        public final Context context;
        private Drawable icon;
        /**
         * Unset ints stay 0. For rating that means every choice counts as high; for the colours it
         * means the lookup in onCreate fails.
         */
        private int rating, titleColor, accentColor, dividerColor, textColor, buttonColor;
        private String question, laterText, neverText, feedbackText, feedbackHint, positiveButton, negativeButton;
        private RateListener rateListener;
        private FeedbackListener feedbackListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /** The lowest rating that counts as high. */
        public Builder rating(int rating) {
            this.rating = rating;
            return this;
        }

        public Builder question(String question) {
            this.question = question;
            return this;
        }

        public Builder titleColor(int colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        public Builder onRate(RateListener rateListener) {
            this.rateListener = rateListener;
            return this;
        }

        public Builder laterText(String laterText) {
            this.laterText = laterText;
            return this;
        }

        /** "Later" only closes the dialog. */
        public Builder onLaterClick(LaterListener laterListener) {
            return this;
        }

        public Builder neverText(String neverText) {
            this.neverText = neverText;
            return this;
        }

        public Builder accentColor(int colorRes) {
            this.accentColor = colorRes;
            return this;
        }

        public Builder dividerColor(int colorRes) {
            this.dividerColor = colorRes;
            return this;
        }

        public Builder textColor(int colorRes) {
            this.textColor = colorRes;
            return this;
        }

        public Builder feedbackText(String feedbackText) {
            this.feedbackText = feedbackText;
            return this;
        }

        public Builder feedbackHint(String feedbackHint) {
            this.feedbackHint = feedbackHint;
            return this;
        }

        public Builder positiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder negativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder onFeedback(FeedbackListener feedbackListener) {
            this.feedbackListener = feedbackListener;
            return this;
        }

        public Builder buttonColor(int colorRes) {
            this.buttonColor = colorRes;
            return this;
        }

        /** The store is opened by the onRate listener. */
        public Builder playStoreUrl(String playStoreUrl) {
            return this;
        }

        public interface RateListener {
            void onRate(FeedbackDialog dialog);
        }

        public interface LaterListener {
        }

        public interface FeedbackListener {
            void onFeedback(String feedback);
        }
    }
}
