package com.elnetia.azkar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Compass dial with a qibla needle. The dial turns by -heading, so its N mark points to the
 * north, and the needle points at -qibla - heading, the qibla's bearing (-qibla, as JITL's sign is
 * negative to the east) seen from the device's heading. Angles are in degrees, clockwise.
 */
public class QiblaCompassView extends View {

	private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float heading;
	private float qibla;
	private TextView northText;
	private CharSequence northConstant;
	private TextView qiblaText;
	private CharSequence qiblaConstant;

	public QiblaCompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dialPaint.setStyle(Paint.Style.STROKE);
		dialPaint.setColor(Color.DKGRAY);
		northPaint.setStyle(Paint.Style.FILL);
		northPaint.setColor(Color.RED);
		northPaint.setTextAlign(Paint.Align.CENTER);
		needlePaint.setStyle(Paint.Style.FILL);
		needlePaint.setColor(Color.rgb(0, 128, 0));
	}

	/**
	 * The two labels and their texts; each label shows its text, and once directions arrive, the
	 * angle at which its mark is drawn.
	 */
	public void setConstants(TextView northText, CharSequence northConstant,
			TextView qiblaText, CharSequence qiblaConstant) {
		this.northText = northText;
		this.northConstant = northConstant;
		this.qiblaText = qiblaText;
		this.qiblaConstant = qiblaConstant;
		northText.setText(northConstant);
		qiblaText.setText(qiblaConstant);
	}

	public void setDirections(float heading, float qibla) {
		this.heading = heading;
		this.qibla = qibla;
		if (northText != null) {
			northText.setText(northConstant + " \u00b0" + Math.round(normalize(-heading)));
			qiblaText.setText(qiblaConstant + " \u00b0" + Math.round(normalize(-qibla - heading)));
		}
		invalidate();
	}

	/**
	 * Maps an angle to 0..360, so -90 becomes 270.
	 */
	private static float normalize(float angle) {
		return ((angle % 360) + 360) % 360;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.9f;
		if (radius <= 0) {
			return;
		}
		dialPaint.setStrokeWidth(radius / 40);
		northPaint.setTextSize(radius / 5);

		// dial: a circle with a tick every 30 degrees and the N mark on top
		canvas.save();
		canvas.rotate(-heading, cx, cy);
		canvas.drawCircle(cx, cy, radius, dialPaint);
		for (int angle = 0; angle < 360; angle += 30) {
			canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.9f, dialPaint);
			canvas.rotate(30, cx, cy);
		}
		canvas.drawText("N", cx, cy - radius * 0.65f, northPaint);
		canvas.restore();

		// needle: a narrow arrow from the centre towards the qibla
		canvas.save();
		canvas.rotate(-qibla - heading, cx, cy);
		Path needle = new Path();
		needle.moveTo(cx, cy - radius * 0.85f);
		needle.lineTo(cx + radius * 0.08f, cy);
		needle.lineTo(cx, cy + radius * 0.15f);
		needle.lineTo(cx - radius * 0.08f, cy);
		needle.close();
		canvas.drawPath(needle, needlePaint);
		canvas.drawCircle(cx, cy, radius * 0.04f, dialPaint);
		canvas.restore();
	}
}
