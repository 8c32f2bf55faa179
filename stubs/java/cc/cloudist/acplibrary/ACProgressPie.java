// Stand-in for the ACProgress library (not served by Maven Central): a progress dialog showing a
// ring and a pie that fills and restarts while it is shown.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;

public class ACProgressPie extends Dialog {

    private ACProgressPie(Context context, final int ringColor, final int pieColor, final int updateMs) {
        super(context);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View pie = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final RectF box = new RectF();

            @Override
            protected void onDraw(Canvas canvas) {
                float size = Math.min(getWidth(), getHeight());
                box.set(8, 8, size - 8, size - 8);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                paint.setColor(ringColor);
                canvas.drawOval(box, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(pieColor);
                box.inset(12, 12);
                float sweep = (SystemClock.uptimeMillis() / updateMs % 12) * 30f;
                canvas.drawArc(box, -90, sweep, true, paint);
                postInvalidateDelayed(updateMs);
            }
        };
        setContentView(pie, new android.view.ViewGroup.LayoutParams(160, 160));
    }

    public static class Builder {
        private final Context context;
        private int ringColor = Color.WHITE;
        private int pieColor = Color.WHITE;
        private int updateMs = 200;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder ringColor(int color) {
            ringColor = color;
            return this;
        }

        public Builder pieColor(int color) {
            pieColor = color;
            return this;
        }

        public Builder updateType(int ms) {
            updateMs = ms;
            return this;
        }

        public ACProgressPie build() {
            return new ACProgressPie(context, ringColor, pieColor, updateMs);
        }
    }
}
