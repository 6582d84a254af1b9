package eu.inmite.android.lib.game.object.component;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableObject;

/**
 * Bleaching sprite component is able to bleach the image to red or blue channels.
 * It uses special paint which performs image color matrix transformation.
 *
 */
public class BleachingSpriteComponent extends SpriteComponent {

    /** No bleaching of the sprite */
    public static final int MASK_NONE = -1;

    /** Bleach blue channel */
    public static final int MASK_BLUE = 0;

    /** Bleach red channel */
    public static final int MASK_RED = 1;

    /** Paints for sprite bleaching */
    private static Paint sBleachPaint[] = {new Paint(Paint.ANTI_ALIAS_FLAG), new Paint(Paint.ANTI_ALIAS_FLAG)};

    /** Initialize bleaching matrix */
    static {
        // These two paints are static, so every instance shares them. The blue filter scales R, G
        // and B to three quarters and adds a quarter of full intensity to blue, with alpha
        // unchanged. For example, a blue value of 200 becomes 150 + 63.75 = 213.75.
        sBleachPaint[MASK_BLUE].setColorFilter(new ColorMatrixColorFilter(new float[]{
                3 / 4f, 0, 0, 0, 0,
                0, 3 / 4f, 0, 0, 0,
                0, 0, 3 / 4f, 0, 1 / 4f * 255,
                0, 0, 0, 1, 0
        }));
        // This is the same transform, but the added quarter of full intensity goes to red instead
        // of blue.
        sBleachPaint[MASK_RED].setColorFilter(new ColorMatrixColorFilter(new float[]{
                3 / 4f, 0, 0, 0, 1 / 4f * 255,
                0, 3 / 4f, 0, 0, 0,
                0, 0, 3 / 4f, 0, 0,
                0, 0, 0, 1, 0
        }));
    }

    /** Applied bleaching mask */
    private int mAppliedMask = MASK_NONE;

    /**
     * Create bleaching sprite component.
     */
    public BleachingSpriteComponent(int width, int height) {
        super(width, height);
    }

    /**
     * Setup correct paint to be used.
     */
    @Override
    public void update(float secondsDelta, BaseObject parent) {
        // A drawable must be set before the first update, because its paint is set here.
        DrawableObject db = getDrawable();

        // The paint is chosen again every frame, so a call to apply or unapply shows from the next
        // update.
        if (mAppliedMask != MASK_NONE) {
            db.setPaint(sBleachPaint[mAppliedMask]);
        } else {
            db.setPaint(null);
        }

        // The superclass hands the drawable on after its paint is set for this frame.
        super.update(secondsDelta, parent);
    }

    /**
     * Set bleaching to none.
     */
    @Override
    public void reset() {
        super.reset();
        mAppliedMask = MASK_NONE;
    }

    /**
     * Apply bleaching blue or red channel of the sprite.
     * @param mask  mask MASK_RED or MASK_BLUE
     */
    public void apply(int mask) {
        // Values from MASK_NONE to MASK_RED are kept, and anything else becomes MASK_RED, so
        // update can index sBleachPaint without a check. For example, apply(5) bleaches red.
        mAppliedMask =  (mask >= MASK_NONE && mask <= MASK_RED) ? mask : MASK_RED;
    }

    /**
     * Unapply bleach mask.
     */
    public void unapply() {
        mAppliedMask = MASK_NONE;
    }
}
