/*
 * Keeps a view's background tint in step with its background. Two tints are tracked: one set
 * explicitly through setSupportBackgroundTintList or setSupportBackgroundTintMode, and an internal
 * one that the drawable manager derives from the background resource id. Each setter and
 * background callback ends in applySupportBackgroundTint, which tints the current background with
 * the first tint that applies. In order these are the view's own tint from ViewCompat when
 * shouldApplyFrameworkTintUsingColorFilter allows it, then the explicit tint, then the internal
 * one. loadFromAttributes reads the starting values from the view's XML attributes.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.R;

public class BackgroundTintHelper {
    /**
     * Set by the setSupportBackgroundTint methods; it wins over the internal tint and is what the
     * getters report.
     */
    public TintInfo backgroundTint;
    /**
     * Scratch object reused by applyCompatTint so that each call does not allocate.
     */
    public TintInfo tmpInfo;
    public final AppCompatDrawableManager drawableManager;
    /**
     * -1 means no known background resource, as after a plain drawable is set.
     */
    public int backgroundResId = -1;

    /**
     * Tint the drawable manager supplies for the background resource; null when it has none.
     */
    public TintInfo internalBackgroundTint;
    public final View view;

    public BackgroundTintHelper(View view) {
        this.view = view;
        this.drawableManager = AppCompatDrawableManager.get();
    }

    public final boolean applyCompatTint(Drawable background) {
        if (this.tmpInfo == null) {
            this.tmpInfo = new TintInfo();
        }
        final TintInfo tmpInfo = this.tmpInfo;
        // Cleared first so that a list or mode left over from an earlier call is not applied
        // again.
        tmpInfo.clear();

        final ColorStateList tintList = ViewCompat.getBackgroundTintList(this.view);
        if (tintList != null) {
            tmpInfo.mHasTintList = true;
            tmpInfo.mTintList = tintList;
        }

        final PorterDuff.Mode mode = ViewCompat.getBackgroundTintMode(this.view);
        if (mode != null) {
            tmpInfo.mHasTintMode = true;
            tmpInfo.mTintMode = mode;
        }

        // Returns false when the view has neither a tint list nor a mode, so the caller falls back
        // to the explicit or internal tint.
        if (tmpInfo.mHasTintList || tmpInfo.mHasTintMode) {
            AppCompatDrawableManager.tintDrawable(background, tmpInfo, this.view.getDrawableState());
            return true;
        }
        return false;
    }

    public void applySupportBackgroundTint() {
        final Drawable background = this.view.getBackground();
        if (background != null) {
            // The compat path is tried first; the explicit and internal tints below are used only
            // when it had nothing to apply.
            if (shouldApplyFrameworkTintUsingColorFilter() && applyCompatTint(background)) {
                return;
            }

            if (this.backgroundTint != null) {
                AppCompatDrawableManager.tintDrawable(background,
                        this.backgroundTint, this.view.getDrawableState());
            } else if (this.internalBackgroundTint != null) {
                AppCompatDrawableManager.tintDrawable(background,
                        this.internalBackgroundTint, this.view.getDrawableState());
            }
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return this.backgroundTint != null ? this.backgroundTint.mTintList : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return this.backgroundTint != null ? this.backgroundTint.mTintMode : null;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Initialise the helper's internal tint
        final Context context = this.view.getContext();
        final int[] attributes = R.styleable.ViewBackgroundHelper;

        final TintTypedArray a =
                TintTypedArray.obtainStyledAttributes(context, attrs, attributes, defStyleAttr, 0);
        ViewCompat.saveAttributeDataForStyleable(this.view,
                this.view.getContext(),
                attributes,
                attrs,
                a.getWrappedTypeArray(),
                defStyleAttr, 0);
        try {
            // The internal tint comes from the background resource, so it is looked up only when
            // android:background names one.
            if (a.hasValue(R.styleable.ViewBackgroundHelper_android_background)) {
                this.backgroundResId = a.getResourceId(
                        R.styleable.ViewBackgroundHelper_android_background, -1);
                // We successfully got a background resource ID, so check for a tint
                final ColorStateList tint =
                        this.drawableManager.getTintList(this.view.getContext(), this.backgroundResId);
                if (tint != null) {
                    setInternalBackgroundTint(tint);
                }
            }

            // The backgroundTint and backgroundTintMode attributes are set on the view through
            // ViewCompat, not stored in this helper's fields.
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                ViewCompat.setBackgroundTintList(this.view,
                        a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }

            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                // A missing value reads as -1, and parseTintMode is given null as its fallback
                // mode.
                ViewCompat.setBackgroundTintMode(this.view, DrawableUtils.parseTintMode(
                        a.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null));
            }
        } finally {
            // Recycled in finally so the typed array is given back even if reading an attribute
            // throws.
            a.recycle();
        }
    }

    public void onSetBackgroundDrawable(final Drawable background) {
        // A drawable set directly has no resource id, so the id and the internal tint derived from
        // it are dropped.
        this.backgroundResId = -1;
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    public void onSetBackgroundResource(final int resId) {
        this.backgroundResId = resId;

        setInternalBackgroundTint(this.drawableManager != null
                ? this.drawableManager.getTintList(this.view.getContext(), resId)
                : null);

        applySupportBackgroundTint();
    }

    /**
     * A null tint removes the internal tint entirely; a non-null one reuses any existing TintInfo
     * and marks it as having a list.
     */
    public void setInternalBackgroundTint(final ColorStateList tint) {
        if (tint != null) {
            if (this.internalBackgroundTint == null) {
                this.internalBackgroundTint = new TintInfo();
            }
            this.internalBackgroundTint.mTintList = tint;
            this.internalBackgroundTint.mHasTintList = true;
        } else {
            this.internalBackgroundTint = null;
        }
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintList(final ColorStateList tint) {
        if (this.backgroundTint == null) {
            this.backgroundTint = new TintInfo();
        }
        this.backgroundTint.mTintList = tint;
        this.backgroundTint.mHasTintList = true;
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintMode(final PorterDuff.Mode tintMode) {
        if (this.backgroundTint == null) {
            this.backgroundTint = new TintInfo();
        }
        this.backgroundTint.mTintMode = tintMode;
        this.backgroundTint.mHasTintMode = true;
        applySupportBackgroundTint();
    }

    /**
     * Above API 21 this is true only while an internal tint exists. On API 21 it is always true,
     * and below that it is always false, so for example SDK 19 skips the compat path.
     */
    public final boolean shouldApplyFrameworkTintUsingColorFilter() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > 21) {
            return this.internalBackgroundTint != null;
        } else {
            return sdk == 21;
        }
    }
}
