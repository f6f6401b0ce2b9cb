/*
 * Wraps a filled CustomMaterialButton in a vertical LinearLayout padded by 8dp, and passes taps on
 * it to this layout's own click listener through performClick, so callers set setOnClickListener
 * on the FooterButton itself. Enabling and disabling reach the inner button, while the
 * fake-disabled state only changes its alpha. The secondary outlined button is created on first
 * use and reused after that.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The action button at the foot of a screen. Taps on the inner button reach this view's click
 * listener; an optional outlined secondary button sits below it.
 */
public class FooterButton extends LinearLayout {

    /**
     * Half opacity, used only for the fake-disabled look.
     */
    private static final float FAKE_DISABLED_ALPHA = 0.5f;

    @NonNull
    private final CustomMaterialButton buttonView;
    @Nullable
    private CustomMaterialButton secondaryButton;

    public FooterButton(@NonNull Context context) {
        this(context, null);
    }

    public FooterButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8dp converted to pixels and truncated, for example 21 px at density 2.625.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        buttonView = new CustomMaterialButton(context);
        buttonView.setStyle(ButtonStyle.FILLED);
        // The inner button takes its own taps, so they are raised again on this layout. While this
        // layout is disabled they are dropped.
        buttonView.setOnClickListener(view -> {
            if (isEnabled()) {
                performClick();
            }
        });
        addView(buttonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    public CustomMaterialButton getButtonView() {
        return buttonView;
    }

    public CharSequence getText() {
        return buttonView.getText();
    }

    public void setText(CharSequence text) {
        buttonView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling also greys out the inner button through its own enabled state, unlike
        // setFakeDisabled.
        buttonView.setEnabled(enabled);
    }

    /** Looks disabled while still taking taps, so a tap can explain what is missing. */
    public void setFakeDisabled(boolean fakeDisabled) {
        // Only the alpha changes. isEnabled stays as it was, so taps still reach performClick.
        buttonView.setAlpha(fakeDisabled ? FAKE_DISABLED_ALPHA : 1f);
    }

    /** Adds, or relabels, the outlined button below the main one; tapping it runs [action]. */
    public void setSecondaryAction(@NonNull String text, @NonNull Runnable action) {
        // Created once. Later calls only change the text and the action, so the button is never
        // added twice.
        if (secondaryButton == null) {
            secondaryButton = new CustomMaterialButton(getContext());
            secondaryButton.setStyle(ButtonStyle.TOGGLE_OUTLINE);
            addView(secondaryButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        secondaryButton.setText(text);
        // Each call replaces the previous action.
        secondaryButton.setOnClickListener(view -> action.run());
    }
}
