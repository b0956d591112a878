package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.dravonex.R;

/**
 * Text view that picks the largest text size between minTextSize and maxTextSize whose wrapped
 * height fits the view. It also stores the styling values set on it so they can be read back.
 */
public final class AutoResizeTextView extends AppCompatTextView {
    /**
     * Mirrors the last value passed to setAllCaps.
     */
    public boolean allCaps;
    // Minimum text size for this text view
    private float minTextSize;
    // Maximum text size for this text view
    private float maxTextSize;
    // Interface for resize notifications
    private OnResizeListener onResizeListener;
    // Whether to add ellipsis or not
    private boolean addEllipsis;
    // Store upon auto-size text size
    private float originalTextSize;
    // Additional size parameters
    private float spacingMult;
    private float spacingAdd;
    private float opacity;
    private int textColor;
    private float shadowProgress;
    private float letterSpacingAdd;
    private int align;
    /**
     * Height in px of the text at the fitted size, as set by autoFit.
     */
    int textHeight;
    private int typefacePos;

    // If flag is set, run measurement logics in the next layout pass.
    private boolean needsLayout;

    public int getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(final int textHeight) {
        this.textHeight = textHeight;
    }

    /**
     * Works on a copy of the paint, so measuring never changes the size the view draws with.
     */
    private int measureTextHeight(final CharSequence text, final TextPaint paint, final int wSize, final
    float ts) {
        TextPaint tpc = new TextPaint(paint); // copy
        tpc.setTextSize(ts);
        final StaticLayout l = new StaticLayout(text, tpc, wSize, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);
        return l.getHeight();
    }

    /**
     * Binary search on text size. The result never goes below minTextSize, even when that size
     * still overflows hSize. The fitted size goes through the overridden setTextSize, so
     * originalTextSize becomes that size too.
     */
    private void autoFit(int wSize,
                         int hSize) {

        final CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no text or
        // font size is not set
        if (text == null || text.length() == 0 || hSize <= 0 || wSize <= 0 || originalTextSize == 0f) {
            return;
        }

        //
        // Step 2. Binary search for optimal font size that fits our height.

        float lowTextSize = minTextSize, highTextSize = maxTextSize, lastFittingTextSize = minTextSize;
        // Starting at 1 with the bound at 30 allows at most 29 rounds. Example: min 10, max 100:
        // the 90 px range falls below 1 px after 7 halvings (90/128 is about 0.7).
        byte loopGuard = 1;
        TextPaint textPaint = getPaint();

        // Looking for the best text size.
        //
        while (highTextSize - lowTextSize > 1f && loopGuard < 30) {
            loopGuard++;

            final float newTextSize = (lowTextSize + highTextSize) / 2;
            int targetHeight = measureTextHeight(text, textPaint, wSize, newTextSize);

            // Algorithm:
            // The lower bound for the ideal text size height is where it is fully visible,.
            // The higher bound is where the one more line is hidden.
            // In practice, anything beyond the full visible height is a wrong choice,
            // while lower sizes give various results and being binary-searched
            // to have a satisfiable inner mobile device resolution independent size.

            if (targetHeight <= hSize) {
                // If smaller - go bigger
                lowTextSize = newTextSize;
                // Track the best-so-far value that fits.
                lastFittingTextSize = lowTextSize;
            } else {
                // or else smaller
                highTextSize = newTextSize;
            }
        }

        //
        // Step 3. Perform the auto adjusting here...

        int newTextHeight = measureTextHeight(text, textPaint, wSize, lastFittingTextSize);

        //
        // Step 3. Set various textView parameters...

        setTextSize(TypedValue.COMPLEX_UNIT_PX, lastFittingTextSize);
        // Reapplies the stored spacing so the displayed layout matches the one that was measured.
        setLineSpacing(spacingAdd, spacingMult);
        setTextHeight(newTextHeight);
        // Fitting runs again only after a size or text change sets this flag.
        needsLayout = false;
    }

    public boolean getAddEllipsis() {
        return addEllipsis;
    }

    public int getAlign() {
        return align;
    }

    public float getLetterSpacingAdd() {
        return letterSpacingAdd;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getOpacity() {
        return opacity;
    }

    public float getShadowProgress() {
        return shadowProgress;
    }

    public float getSpacingAdd() {
        return spacingAdd;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTypefacePos() {
        return typefacePos;
    }

    /**
     * Fits within the space inside the compound paddings before super lays out the text.
     */
    @Override protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        if (changed || needsLayout) {
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            autoFit(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Only marks the view; the fitting itself happens in the next onLayout.
        if (w != oldw || h != oldh) {
            needsLayout = true;
        }
    }

    /**
     * When text changes, set the force layout flag, and reset the text size to the original size.
     */
    @Override protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        // Since this view may be reused, it is good to reset the text size
        needsLayout = true;
        // Calls super directly so originalTextSize is not overwritten while the size is being
        // reset.
        if (originalTextSize > 0f) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    /**
     * Gravity is set to LEFT first, so any value other than 2 (center) or 3 (right) leaves the
     * text left-aligned.
     */
    public void setAlign(int align) {
        try {
            setGravity(Gravity.LEFT);
            this.align = align;
            switch (align) {
                case 2:
                    setGravity(Gravity.CENTER);
                    break;
                case 3:
                    setGravity(Gravity.RIGHT);
                    break;
            }
        }  catch(final Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void setAllCaps(final boolean capAll) {
        super.setAllCaps(capAll);
        this.allCaps = capAll;
    }

    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) final float opacity) {
        super.setAlpha(opacity);
        this.opacity = opacity;
    }

    /**
     * From Lollipop on, the platform letter spacing is used. Below that, the text is rebuilt
     * lower-cased with a no-break space after every character but the last. Each space is then
     * scaled by (letterSpacingAdd + 1) / 10, so a value of 9 gives scale 1.
     */
    public void setLetterSpacingAdd(final float amount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLetterSpacing(amount);
        } else {
            try {
                String currentText = getText().toString();
                if (this == null || currentText == null) {
                    return;
                }

                StringBuilder convertedText = new StringBuilder();
                for (int i = 0; i < currentText.length(); i++) {
                    convertedText.append((currentText.charAt(i) + "").toLowerCase());
                    if (i + 1 < currentText.length()) /* Space for all but the trailing whitespace. */ {
                        convertedText.append('\u00A0');
                    }
                }

                SpannableString newText = new SpannableString(convertedText.toString());
                if (convertedText.toString().length() > 1) {
                    // Odd indices hold the inserted spaces, e.g. "ab" becomes "a", space, "b",
                    // with the span on index 1.
                    for (int i = 1; i < convertedText.toString().length(); i += 2) {
                        newText.setSpan(new ScaleXSpan((amount + 1f) / 10f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                    }
                }
                // Setting the text triggers onTextChanged, which marks the view for refitting and
                // resets the size.
                super.setText(newText, BufferType.SPANNABLE);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }
        this.letterSpacingAdd = amount;
        // Refits right away with the current size minus padding, since spacing changes the wrapped
        // height.
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        autoFit( widthLimit, heightLimit );
	}

    /**
     * Keeps the current multiplier and only replaces the added spacing.
     */
    public void setLineSpacing(final float add) {
        super.setLineSpacing(add, spacingMult);
        this.spacingAdd = add;
    }

	@Override public void setLineSpacing(final float add, final float multiplier) {
		super.setLineSpacing(add, multiplier);
		spacingMult = multiplier;
		spacingAdd = add;
	}

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    public void setShadowProgress(final float progress) {
        // The radius and both offsets grow linearly, e.g. progress 0.4 gives 10 px for each.
        float radius = progress * 25f;
        setShadowLayer(radius, radius, radius, ContextCompat.getColor(getContext(), R.color.colorAccent));
        shadowProgress = progress;
    }

	@Override
    public void setTextColor(@ColorInt final int color) {
        super.setTextColor(color);
        textColor = color;
    }

    /**
     * When text size changes, this is the "original text size" we return and work on.
     */
    @Override public void setTextSize(final float size) {
        // getTextSize returns pixels, so the stored size is in px whatever unit the caller used.
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

	/**
     * When text size changes, this is the "original text size" we return and work on.
	 */
	@Override public void setTextSize(final int unit, final float size) {
		super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    protected AutoResizeTextView() {
        super(null);
    }

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacingMult = 1f;
        originalTextSize = getTextSize();
    }

    public interface OnResizeListener {
    }

}
