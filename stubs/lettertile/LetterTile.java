package lettertile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Stand-in (own code) for the letter-tile drawable library that the birthday cards use and that no
 * registry serves: a round tile in one colour with a letter drawn in its middle, and an optional
 * border in the letter's colour.
 */
public class LetterTile extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderWidth;

    private LetterTile(Builder builder, String text, int color) {
        super(new OvalShape());
        this.text = text;
        this.borderWidth = builder.borderWidth;
        getPaint().setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setColor(builder.textColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        if (borderWidth > 0) {
            RectF ring = new RectF(bounds);
            ring.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawOval(ring, borderPaint);
        }
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    /** Settings of the tiles to build. */
    public static class Builder {
        private int textColor = Color.WHITE;
        private int borderWidth;

        public Builder beginConfig() {
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder withBorder(int width) {
            borderWidth = width;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /** A round tile of the given colour showing text. */
        public LetterTile buildRound(String text, int color) {
            return new LetterTile(this, text, color);
        }
    }
}
