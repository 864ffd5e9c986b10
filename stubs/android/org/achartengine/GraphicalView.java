// Stand-in for the chart library's GraphicalView (org.achartengine): a plain View that draws the
// dataset as bars, one per point, inside the renderer's x/y window.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 柱状图视图
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		canvas.drawColor(r.applyBackgroundColor ? r.backgroundColor : r.marginsColor);
		float left = r.margins[1], top = r.margins[0];
		float right = getWidth() - r.margins[3], bottom = getHeight() - r.margins[2];
		double xRange = r.xMax - r.xMin, yRange = r.yMax - r.yMin;
		if (right <= left || bottom <= top || xRange <= 0 || yRange <= 0) {
			return;
		}
		float unit = (float) ((right - left) / xRange);
		float barWidth = (float) (unit / (1 + r.barSpacing));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			// The library's ChartFactory rejects a dataset whose series count differs from the
			// renderer count; here extra series reuse the last renderer. Bars of several series
			// are also drawn over one another at the same x, not side by side as the library's
			// default bar chart places them.
			XYSeriesRenderer sr = r.seriesRenderers.get(Math.min(s, r.seriesRenderers.size() - 1));
			for (int i = 0; i < series.getItemCount(); i++) {
				double x = series.getX(i), y = series.getY(i);
				if (x < r.xMin || x > r.xMax) {
					continue;
				}
				float cx = left + (float) ((x - r.xMin) * unit);
				float h = (float) (Math.min(Math.max(y - r.yMin, 0), yRange) / yRange * (bottom - top));
				paint.setColor(sr.color);
				canvas.drawRect(cx - barWidth / 2, bottom - h, cx + barWidth / 2, bottom, paint);
				paint.setColor(r.labelsColor);
				if (sr.displayChartValues) {
					paint.setTextSize(sr.chartValuesTextSize);
					canvas.drawText(String.valueOf(y), cx, bottom - h - 2, paint);
				}
				String label = r.xTextLabels.get(x);
				if (label != null) {
					paint.setTextSize(r.labelsTextSize);
					canvas.drawText(label, cx, bottom + r.labelsTextSize, paint);
				}
			}
		}
		paint.setColor(r.labelsColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
	}
}
