/*
 * Renders analytics results into an ARGB bitmap as one of several chart kinds: a single metric, a
 * timeline of one or two series, a donut pie with legend, a bar chart, or a striped table. The
 * constructor fixes the chart kind from a type name and builds number formats for the device
 * locale. Each update call stores the size, labels, value types and data source, checks the data,
 * and dispatches to the matching make method. That method replaces the bitmap that getBitmap
 * returns. All make methods read profile rows as lists of strings, with column 0 holding a label
 * or date and later columns holding numbers, and they share the axis-step, duration and date
 * helpers.
 */
package com.quanovio.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.quanovio.analytics.AnalyticsHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the chart kind chosen at construction plus the sizes, labels and data from the latest
 * update call, which each make method reads from fields instead of taking parameters.
 */
public class DisplayMaker {

	/**
	 * Data source read by every make method and by validateData; update sets it.
	 */
	AnalyticsHelper data;
	Bitmap bitmap;
	String range;
	ChartType chartType;
	
	/**
	 * Pixel size of the bitmap; update sets both to 1.5 times the size it is given, replacing the
	 * 440 by 180 defaults.
	 */
	float width, height;
	/**
	 * Multiplies the base text size; the pie also uses it to size the space left above the pie.
	 */
	float scale;
	float baseTextSize;
	float strokeWidth;
	float lineWidth;
	float cornerRadius = 6;
	/**
	 * Packed ARGB fill for the rounded background of every chart and for the even table rows.
	 */
	int backgroundColor = -1426063361;
	boolean hasLabel;
	
	
	/**
	 * Candidate axis maxima in ascending order; pickAxisStep returns the first one that clears the
	 * peak, so the order must stay ascending.
	 */
	float[] axisSteps = new float[] { 1, 2, 4, 6, 10, 20, 30, 40, 50, 60, 70, 100, 150, 200, 300, 400, 500, 1000, 2000, 4000, 10000, 20000, 50000, 100000, 200000, 300000, 500000, 700000, 1000000, 2000000, 4000000, 5000000, 7000000, 10000000, 20000000, 100000000, 1000000000, 2000000000 };
	
	/**
	 * Per-column arrays set by update. valueTypes entries INTEGER, PERCENT and TIME pick how
	 * numbers are shown. In the timeline and bar charts, index 0 is the first value column, but in
	 * the table index 0 is the label column.
	 */
	String[] seriesNames, xLabels, yLabels, valueTypes;
	String label;
	
	/**
	 * Seven colours: the pie uses up to six item slices plus one remainder slice, and the bar
	 * chart uses only the first colour.
	 */
	int[] sliceColors = new int[] { -16413241, -11488206, -1223141, -1184000, -14365723, -10164878, -27051 };
	
	/**
	 * Symbols of the default locale, read once in the constructor to build both number patterns.
	 */
	DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
	String currencySymbol;
	
	DecimalFormat integerFormat;
	DecimalFormat decimalFormat;

	/**
	 * Matching of the type name is exact and case-sensitive; an unlisted name leaves chartType
	 * null. The width, height and scale set here are replaced by update.
	 */
	public DisplayMaker(String inType) {
		
		char decimalSeparator = formatSymbols.getDecimalSeparator();
		char digit = formatSymbols.getDigit();
		char groupingSeparator = formatSymbols.getGroupingSeparator();
		currencySymbol = formatSymbols.getCurrencySymbol();
		
		// Both patterns are built from the locale's own digit, grouping and decimal symbols, and
		// read as localized patterns, so output follows the device locale. This one allows at most
		// one fraction digit.
		integerFormat = new DecimalFormat();
		integerFormat.applyLocalizedPattern("" + digit + digit + digit + groupingSeparator + digit + digit + digit + groupingSeparator + digit + digit + digit + decimalSeparator + digit);
		decimalFormat = new DecimalFormat();
		// Same grouping but with up to two fraction digits; used for metric values, table cells
		// and non-integer timeline axis labels.
		decimalFormat.applyLocalizedPattern("" + digit + digit + digit + groupingSeparator + digit + digit + digit + groupingSeparator + digit + digit + digit + decimalSeparator + digit + digit);
		
		Log.i("Quanovio","DisplayMaker.DisplayMaker(): " + inType);
		
		// Geomap gets its own kind, but update draws it with the metric layout.
		if (inType.equals("Metric"))  		chartType = ChartType.METRIC;
		else if (inType.equals("Timeline"))	chartType = ChartType.TIMELINE;
		else if (inType.equals("Geomap")) 	chartType = ChartType.GEOMAP;
		else if (inType.equals("Table")) 	chartType = ChartType.TABLE;
		else if (inType.equals("Pie")) 		chartType = ChartType.PIE;
		else if (inType.equals("Bar")) 		chartType = ChartType.BAR;
		
		//Defaults
		width = 440;
		height = 180;
		scale = 1;
		baseTextSize = 28;
		strokeWidth = 2;
		lineWidth = 4;
		
	}
	
	// Smallest axis step that leaves some headroom above the peak value
	private float pickAxisStep(float inPeak) {
		
		// A step qualifies only when the peak is below 93 percent of it. A peak of 45 skips 40
		// (limit 37.2) and takes 50 (limit 46.5). A peak of 0 gets 1, so the step later used as a
		// divisor is never zero.
		for(int i=0 ; i<axisSteps.length ; i++) {
			if(inPeak < axisSteps[i] * 0.93f) {
				
				return axisSteps[i];
			}
		}
		
		// Peaks at or above 93 percent of the largest step get that largest step.
		return axisSteps[axisSteps.length-1];
	}
	/**
	 * Splits the rounded value by 3600 and 60 into hours, minutes and seconds without zero
	 * padding. 3725 gives 1:2:5. 125 gives 2:5, because the hour part is dropped below one hour.
	 */
	private String formatDuration(float inDur) {
		
		int ms = Math.round(inDur);
		int hr = ms / 3600;
		int min = (ms % 3600) / 60;
		int sec = (ms % 60);
		
		String answer = hr + ":" + min + ":" + sec; 
		
		if (hr < 1) answer = min + ":" + sec;
		
		return answer;
	}
	/**
	 * Null until the first update call has drawn a chart.
	 */
	public Bitmap getBitmap() { return bitmap; }
	/**
	 * Reads characters 4-5 as the month and 6-7 as the day, so inputs shorter than eight
	 * characters throw StringIndexOutOfBoundsException. Month digits 03 with day digits 05 give
	 * Mar 5. A month outside 01 to 12 leaves the month name empty.
	 */
	public String formatMonthDay(String inMD) {
		
		String monthString = "";
		if (inMD.substring(4,6).equals("01")) monthString = "Jan";
		else if (inMD.substring(4,6).equals("02")) monthString = "Feb";
		else if (inMD.substring(4,6).equals("03")) monthString = "Mar";
		else if (inMD.substring(4,6).equals("04")) monthString = "Apr";
		else if (inMD.substring(4,6).equals("05")) monthString = "May";
		else if (inMD.substring(4,6).equals("06")) monthString = "Jun";
		else if (inMD.substring(4,6).equals("07")) monthString = "Jul";
		else if (inMD.substring(4,6).equals("08")) monthString = "Aug";
		else if (inMD.substring(4,6).equals("09")) monthString = "Sep";
		else if (inMD.substring(4,6).equals("10")) monthString = "Oct";
		else if (inMD.substring(4,6).equals("11")) monthString = "Nov";
		else if (inMD.substring(4,6).equals("12")) monthString = "Dec";
		
		String maybeDay = inMD.substring(6,8);
		String dayString = maybeDay;
		// A leading zero in the day is dropped, so 05 becomes 5 while 15 is kept.
		if (maybeDay.charAt(0) == '0') dayString = "" + inMD.substring(7,8);
		
		return monthString + " " + dayString;
		
	}
	/**
	 * Every call rebuilds the bitmap from scratch from these arguments and the stored chart kind.
	 */
	public void update(AnalyticsHelper inData, String inRange, int inWidth, int inHeight, String[] inXLabels, String[] inYLabels, String[] inValueTypes, String[] inSeriesNames, String inLabel, float inScale) {
		
		// Stored sizes are 1.5 times the given ones, so a 440 by 180 request yields a 660 by 270
		// bitmap.
		this.width = inWidth * 1.5f;
		this.height = inHeight * 1.5f;
		this.xLabels = inXLabels;
		this.yLabels = inYLabels;
		this.valueTypes = inValueTypes;
		this.seriesNames = inSeriesNames;
		this.label = inLabel;
		this.scale = inScale;
		// The literal none turns the title off; a null label throws here before any drawing
		// happens.
		if (label.equals("none")) hasLabel = false;
		else hasLabel = true;
		
		Log.i("Quanovio","DisplayMaker.update(): " + inRange);
		
		data = inData;
		range = inRange;
		
		// Runs before drawing, so empty profile rows or an unparsable pie total throw before the
		// old bitmap is replaced.
		validateData();

		// GEOMAP and METRIC both fall to the default branch; a null chartType makes the switch
		// throw NullPointerException.
		switch (chartType) {
		
			case TIMELINE	: makeTimelineBitmap(); break;
			case TABLE		: makeTableBitmap(); break;
			case PIE		: makePieBitmap(); break;
			case BAR		: makeBarBitmap(); break;
			default			: makeMetricBitmap(); break;
		}

	}
	
	/**
	 * Reads the first profile row, so an empty row list throws IndexOutOfBoundsException here
	 * rather than partway through drawing.
	 */
	public void validateData() {
		
		data.getProfileData().getRows();
		int rows = data.getProfileData().getRows().size();
		int columns = data.getProfileData().getRows().get(0).size();
		
		for (int i=0 ; i < rows ; i++ ) for (int j=0 ; j<columns ; j++) {
		}
		// parsing the pie total makes malformed data fail before drawing
		if (chartType == ChartType.PIE) {
			float test = Float.parseFloat( data.getPieData().getRows().get(0).get(0));
		}
	}
	
	public void makeTimelineBitmap() {
		
		Log.i("Quanovio","DisplayMaker.makeTimelineBitmap(): ");
		
		// Text shrinks to fit. With scale 1 and a 270-pixel height the cap is 59.4, so 28 is kept;
		// a 100-pixel height would cap it at 22.
		float textSize = baseTextSize * scale;
		if(textSize > height * 0.22f) textSize = height * 0.22f;
		if(textSize > width * 0.18f * scale) textSize = width * 0.18f * scale;
		float labelSpace = hasLabel ? textSize * 1.1f : 0;
		float graphWidth = width;
		// graphPad is the band above the plot for the legend row plus the optional title; the same
		// text height is reserved again below the plot for the date labels.
		float graphPad = textSize * 1.05f + labelSpace; 
		float graphHeight = height - graphPad - textSize * 1.05f;
		
		
		// Rows with more than two columns are drawn as two series from columns 1 and 2, while
		// column 0 holds the date.
		int seriesCount = ( data.getProfileData().getRows().get(0).size() > 2 )  ?  2 : 1;
		// Unknown range names keep 7 points; the profile data must have at least this many rows.
		int dataPoints = 7;
		
		if 		(range.equals("Today")) 		dataPoints = 1;
		else if (range.equals("Yesterday")) 	dataPoints = 1;
		else if (range.equals("Last Week")) 	dataPoints = 7;
		else if (range.equals("Last Month")) 	dataPoints = 30;
		else if (range.equals("Last Year")) 	dataPoints = 365;
		
		
		// Horizontal gap between points, placing the first at x 0 and the last at graphWidth; 30
		// points over 660 pixels are about 22.76 apart.
		float lineMarginH = (dataPoints > 1) ? graphWidth / ( dataPoints - 1 ) : graphWidth;
		
		List<Point> graphPathSeries1 = new ArrayList<Point>();
		List<Point> graphPathSeries2 = new ArrayList<Point>();
		
		bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
		
		paint.setColor(backgroundColor);
	     paint.setStyle(Style.FILL);
	     paint.setStrokeWidth(strokeWidth);
	     canvas.drawRoundRect(new RectF(0f + strokeWidth / 2, 0f + strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2), cornerRadius, cornerRadius, paint);
	     
		String startString = ""; 
		String endString = "";

		String[] yStrings = new String[seriesCount];
		String[] yIncrementStrings = new String[seriesCount];
		for (int s = 0; s < seriesCount; s++) {
			
			float peakValue = 0;
			int shift = s + 1;
			
			// First pass finds the series peak and reads the first and last dates from column 0,
			// which come out the same for both series.
			for (int i=0 ; i < dataPoints ; i++) {
				
		    	if (i == 0) 				startString = formatMonthDay( data.getProfileData().getRows().get(i).get(0));
		    	else if (i == dataPoints-1) endString = formatMonthDay( data.getProfileData().getRows().get(i).get(0));
		    	
				Log.i("Quanovio","GaData getting at: "+i+","+shift);
		    	String itemString = data.getProfileData().getRows().get(i).get(shift);
		    	// A null cell counts as zero, so it never raises the peak.
		    	if(itemString == null) itemString = "0";
		    	Log.i("Quanovio","getString is: "+itemString);
		    	float nextPoint = Float.parseFloat( itemString );
		    	
		    	if (nextPoint > peakValue) peakValue = nextPoint; 
			}
			
			// The axis top is the chosen step rather than the raw peak, and every point below is
			// scaled against it.
			peakValue = pickAxisStep(peakValue);
			if(valueTypes[s].equals("INTEGER")) {
				yStrings[s] = integerFormat.format(peakValue); 
				// When the top reads 1, the half mark is the literal 0.5 rather than a value
				// passed through the locale format.
				if(!yStrings[s].equals("1")) {
					yIncrementStrings[s] = integerFormat.format(peakValue/2); 
				}
				else {
					yIncrementStrings[s] = "0.5"; 
				}
			}
			else {
				yStrings[s] = decimalFormat.format(peakValue); 
				yIncrementStrings[s] = decimalFormat.format(peakValue/2); 
			}
			// Percent series ignore the computed step and scale to 100, so a value of 100 reaches
			// the top line.
			if(valueTypes[s].equals("PERCENT")) {
				peakValue = 100;
				yStrings[s] = "100%"; 
				yIncrementStrings[s] = "50%";
			}
			// Time labels are formatted after the step is chosen, so a peak of 45 becomes a top of
			// 50, shown as 0:50, with a mid mark of 0:25.
			if(valueTypes[s].equals("TIME")) {
				yStrings[s] = formatDuration(peakValue);
				yIncrementStrings[s] = formatDuration(peakValue/2);
			}
			for (int i=0 ; i<dataPoints ; i++) {
				
				String pointString = data.getProfileData().getRows().get(i).get(shift);
				// A null cell is drawn as zero, as in the peak loop above.
				float nextPoint = Float.parseFloat(pointString == null ? "0" : pointString);
			
				Point p = new Point();
				// y grows downward. With graphHeight 100, graphPad 40, peak 50 and value 25, the
				// point lands at 100 - 50 + 40 = 90, halfway between the top line at 40 and the
				// bottom at 140. A single point is centred horizontally.
				if (dataPoints > 1) p.set((int)(lineMarginH*i), (int) ( graphHeight -  graphHeight * (nextPoint / peakValue) + graphPad));
				else p.set((int)(lineMarginH*i + graphWidth/2), (int) ( graphHeight -  graphHeight * (nextPoint / peakValue) + graphPad));
				
				if (s == 0) graphPathSeries1.add(p);
				else if (s == 1) graphPathSeries2.add(p);
				Log.i("Quanovio","Adding graphPath point at: "+p.x+","+p.y);
			}
			
			// Only the first series gets the filled area, drawn before the gridlines and lines so
			// they stay on top of it.
			if (s == 0) {
				paint.setColor(-572132359);
		        paint.setStyle(Style.FILL);
				
				Path backgroundPath = new Path();
				// The fill runs from the bottom-left corner through every point to the
				// bottom-right corner; fill style closes the shape back to its start.
				backgroundPath.moveTo(0, graphHeight + graphPad);
  
		        if (s == 0) {
		        	for (Point p : graphPathSeries1) backgroundPath.lineTo(p.x, p.y);
		        }
		        else if (s == 1) {
		        	for (Point p : graphPathSeries2) backgroundPath.lineTo(p.x, p.y);
		        }
		        
				backgroundPath.lineTo(graphWidth, graphHeight + graphPad);
				backgroundPath.moveTo(0, graphHeight + graphPad);

				canvas.drawPath(backgroundPath, paint);
			}
			
			if (s == 0) {

				// Gridlines at the bottom, middle and top match the 0, half and peak labels.
				paint.setColor(-6645094);
		        paint.setStyle(Style.STROKE);
		        paint.setStrokeWidth(strokeWidth);
		        
				canvas.drawLine(0, graphPad + graphHeight, graphWidth, graphPad + graphHeight, paint);
				canvas.drawLine(0, graphPad + graphHeight/2, graphWidth, graphPad + graphHeight/2, paint);
				canvas.drawLine(0, graphPad, graphWidth, graphPad, paint);
		        canvas.drawRoundRect(new RectF(0f + strokeWidth / 2, 0f + strokeWidth / 2, graphWidth - strokeWidth / 2, height - strokeWidth / 2), cornerRadius, cornerRadius, paint);
			}
			
			// These series colours must match the legend dots drawn in the second pass.
			if (s == 0) 		paint.setColor(-16413241);
			else if (s == 1) 	paint.setColor(-6498838);
	        paint.setStyle(Style.STROKE);
	        paint.setStrokeWidth(lineWidth);
			
			Path graphPath = new Path();
			
	        if (s == 0) {
	        	graphPath.moveTo(graphPathSeries1.get(0).x, graphPathSeries1.get(0).y);
	        	for (Point p : graphPathSeries1) graphPath.lineTo(p.x, p.y);
	        }
	        else if (s == 1) {
	        	graphPath.moveTo(graphPathSeries2.get(0).x, graphPathSeries2.get(0).y);
	        	for (Point p : graphPathSeries2) graphPath.lineTo(p.x, p.y);
	        }
	        
			canvas.drawPath(graphPath, paint);
			paint.setStyle(Style.FILL);
	        
			if (s == 0) 		paint.setColor(-16413241);
			else if (s == 1) 	paint.setColor(-6498838);

			if (s == 0) {
				for (Point p : graphPathSeries1) {
				}
			}
			else if (s == 1) {
				for (Point p : graphPathSeries2) {
				}
			}
		}

		// Second pass draws all text after every line is drawn, so labels sit above the plot.
		for (int s = 0; s < seriesCount; s++) {
	        
			// Axis label size is a fifth of the shorter side, capped at 30 pixels.
			float textSizeBig = Math.min(height, width) / 5;
			if (textSizeBig > 30) textSizeBig = 30;
			paint.setColor(-12237499);
	        paint.setStyle(Style.FILL);
			paint.setTextSize(textSizeBig);
			float x = 0;
			// Series 0 labels sit at the left edge and series 1 labels at the right, so the two
			// sets of axis labels do not overlap.
			if(s == 0) {
				x = graphWidth * 0.02f;
				paint.setTextAlign(Paint.Align.LEFT);
			}
			else {
				x = graphWidth * 0.98f;
				paint.setTextAlign(Paint.Align.RIGHT);
			}
			canvas.drawText(" "+yStrings[s],x, graphPad + graphHeight * 0f + textSizeBig * 0.6f + strokeWidth, paint);
			canvas.drawText(" "+yIncrementStrings[s], x, graphPad + graphHeight * 0.5f + textSizeBig * 0.6f + strokeWidth, paint);

			paint.setTextSize(textSize);
			float dotRadius = textSize  * 0.4f;
			float centerDotX = 0;
			// The legend dot sits mid-band without a title, and in the lower part of the band when
			// the title takes the top quarter.
			float centerDotY = graphPad * 0.5f;
			if(hasLabel) centerDotY = graphPad * 0.75f;
			if(s == 0) {
				centerDotX = graphWidth * 0.04f;
				x = centerDotX + dotRadius * 1.2f;
				paint.setColor(-16413241);
		        canvas.drawCircle(centerDotX, centerDotY, dotRadius, paint); 
			}
			else {
				centerDotX = graphWidth * 0.96f ;
				x = centerDotX - dotRadius * 1.2f;
				paint.setColor(-6498838);
		        canvas.drawCircle(centerDotX, centerDotY , dotRadius, paint);
			}

			paint.setColor(-12237499);
			canvas.drawText(" "+seriesNames[s], x, centerDotY + textSize * 0.5f, paint);

			if(hasLabel) {
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(label, graphWidth * 0.5f, graphPad * 0.25f + textSize * 0.5f, paint);
			}
			
			// Dates go below the bottom line, with the start at the left and the end at the right,
			// or a single centred date when there is one point.
			float textX = width * 0.02f;
			if(dataPoints > 1) {
				paint.setTextAlign(Paint.Align.LEFT);
			}
			else {
				textX = width * 0.5f;
				paint.setTextAlign(Paint.Align.CENTER);
			}
			canvas.drawText(""+startString, textX, graphPad + graphHeight + textSizeBig * 0.72f + strokeWidth, paint);
			if(dataPoints > 1) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(""+endString, width * 0.98f, graphPad + graphHeight + textSizeBig * 0.72f + strokeWidth, paint);
			}
		}

	}
	/**
	 * Draws a donut of up to six items plus a remainder slice, with percentages on the ring, a
	 * legend at the left, and a caption and total in the hole.
	 */
	public void makePieBitmap() {
		
		// The pie total comes from a separate result and is the denominator for every percentage;
		// a zero total makes percentages infinite or NaN.
		float total = Float.parseFloat(data.getPieData().getRows().get(0).get(0));

		float[] itemValues = new float[6];
		String[] itemLabels = new String[6];
		float[] percentValues = new float[6];
		float[] angleValues = new float[6];

        int itemCount = data.getProfileData().getRows().size();
        // Any share of the total not covered by the first six items lands in the remainder slice.
        if (itemCount > 6) itemCount = 6;
        
        for (int i=0 ; i<itemCount ; i++) {
			itemLabels[i] = data.getProfileData().getRows().get(i).get(0);
			itemValues[i] = Float.parseFloat(data.getProfileData().getRows().get(i).get(1));
			
			// A value of 25 out of a total of 200 gives 12.5 percent and a 45 degree arc.
			percentValues[i] = ( itemValues[i] / total ) * 100;
			angleValues[i] = percentValues[i] * 3.6f;
		}

        if(itemCount >= 6) itemCount = 6;
		float angle = 0;
		
		float bitmapWidth = width;
		float bitmapHeight = height;
		
		float aspect = height / width;
		float pieSize = 0;
		float startXright = 0;
		float startYtop = 0;
		
		// room left above the pie for the title and legend
		float padding = 1.0f + 0.14f * scale;
		// A wide bitmap fits the pie to height divided by padding, centred horizontally at the
		// bottom; otherwise the pie spans the full width. With scale 1, a 660 by 270 bitmap gives
		// padding 1.14, a 236.8-pixel pie, top 33.2 and left 211.6.
		if (aspect < padding) {
			pieSize = height * (1 / padding);
			startYtop = height - pieSize;
			startXright = (bitmapWidth - pieSize) * 0.5f;
		}
		else {
			pieSize = width;
			startYtop = height - pieSize;
			startXright = 0;
		}
		
		float textSize = baseTextSize * scale;
		
		float pieMargin = pieSize * 0.01f;
		// pieWidth is the ring thickness. oval2 is inset by 26 percent of pieSize on each side,
		// leaving a hole 48 percent of pieSize wide.
		float pieWidth =  pieSize * 0.26f;
		RectF oval1 = new RectF(startXright + pieMargin, startYtop + pieMargin, startXright + pieSize - 1 * pieMargin, startYtop + pieSize - 1 * pieMargin);
		
		float centerX = (oval1.left + oval1.right) * 0.5f;
		float centerY = (oval1.bottom + oval1.top) * 0.5f;
		
		RectF oval2 = new RectF(startXright + pieWidth, startYtop + pieWidth, startXright + pieSize - 1f * pieWidth, startYtop + pieSize - pieWidth * 1f);

		bitmap = Bitmap.createBitmap((int)bitmapWidth, (int)bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
		
		RectF roundRectBorder = new RectF(0,0, bitmapWidth, bitmapHeight);
		paint.setColor(backgroundColor);
	     paint.setStyle(Style.FILL);
	     paint.setStrokeWidth(1f);
	     canvas.drawRoundRect(roundRectBorder, cornerRadius, cornerRadius, paint);
	     
		paint.setColor(-1426128896);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(1f);

		// One pass beyond itemCount draws the remainder slice from the current angle to a full
		// turn; the seven colours cover six items plus this slice.
		for (int i=0 ; i < itemCount+1 ; i++) {

			paint.setColor(sliceColors[i]);
	        paint.setStyle(Style.FILL);
	        paint.setStrokeWidth(1f);

	        // Angles start at 270, which points straight up on the Android canvas, and sweep
	        // clockwise.
	        if (i < itemCount) canvas.drawArc(oval1, 270 + angle, angleValues[i], true, paint);
	        else canvas.drawArc(oval1, 270 + angle, 360 - angle, true, paint);
	        
        	paint.setColor(0xFFFFFFFF);

	        float pieRadius = (pieSize - 2f * pieMargin) / 2.0f;
	        float pieStrokeAngle = 270 + angle;
	        // degrees to radians
	        float pieDraw = (float)(0.0174532 * pieStrokeAngle);
	        // A white line from the centre marks each slice's starting edge.
	        canvas.drawLine(centerX, centerY, centerX + (float) Math.cos(pieDraw) * pieRadius, centerY + pieRadius * (float) Math.sin(pieDraw), paint);
	        
	        if (i < itemCount) angle += angleValues[i];
		}
		
		angle = 0;
		float otherAngle = 0;

        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Style.FILL);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(1.0f);
        paint.setTextAlign(Paint.Align.CENTER);

        // Percent labels sit at each slice's middle angle, 0.34 of the oval width from the centre.
        // That places them between the hole radius of 0.24 pieSize and the outer radius of 0.49
        // pieSize.
        for (int i=0 ; i < itemCount+1 ; i++) {
        	
        	float textAngle;
        	
        	if (i < itemCount) {
            	textAngle = angleValues[i] * 0.5f + angle + 270;
        	}
        	else {
            	// otherAngle holds degrees and is kept for the legend pass below, so this loop
            	// must run before that pass.
            	otherAngle = 360 - angle;
            	textAngle = 0.5f * otherAngle + angle + 270;
        	}
        	
        	float textAngleDraw = (float)(textAngle * 0.0174532);
	    	
	    	float x = oval1.width() * 0.34f * (float) Math.cos(textAngleDraw) + centerX;
	    	float textRadius = oval1.width() * 0.34f;
	    	// Half the text size is added so the text sits vertically around the ring point
	    	// instead of resting above it.
	    	float y = (float) Math.sin(textAngleDraw) * textRadius + centerY + 0.5f * textSize;
	    	
        	if (i < itemCount) {
	        	
	        	// Slices of 4 percent or less get no label.
	        	if(percentValues[i] > 4) canvas.drawText(integerFormat.format(percentValues[i])+"%", x, y, paint);
	        	angle += angleValues[i];
        	}
        	else {
	        	// 0.2777777 = 100 / 360, turns the angle into a percentage
	        	if(otherAngle > 4) canvas.drawText(integerFormat.format(otherAngle * 0.2777777f)+"%", x, y, paint);
        	}
		}
		
		float centerTextX = bitmapWidth * 0.5f;
		float centerTextY = textSize * 1.1f;
    	
		int seriesTextOffset = 0;
		paint.setColor(-14540254);
        paint.setStyle(Style.FILL);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(1.0f);
        paint.setTextAlign(Paint.Align.CENTER);

		// With a title, every legend row shifts down one slot.
		if (hasLabel) {
			canvas.drawText(label, centerTextX, centerTextY, paint);
			seriesTextOffset = 1;
		}
        paint.setTextAlign(Paint.Align.LEFT);

        for (int i=0 ; i < itemCount+1 ; i++) {
			paint.setColor(-14540254);

	        float textX = bitmapWidth * 0.06f;
	        // Legend rows step by 1.1 text heights, so with text size 28 and no title the first
	        // baseline is at 30.8.
	        float textY = textSize * 1.1f * (i + 1.0f + seriesTextOffset);
	        
	        if (i < itemCount) {
				canvas.drawText(itemLabels[i], textX, textY, paint);
			}
			else {
		        // The remainder entry and its swatch appear only when that slice spans more than
		        // one degree.
		        if(otherAngle > 1) canvas.drawText("Other", textX, textY, paint);
			}

        	paint.setColor(sliceColors[i]);
	        paint.setStyle(Style.FILL);

	        if (i < itemCount) {
				canvas.drawRect(bitmapWidth * 0.01f, textY - 1f * textSize, bitmapWidth * 0.05f, textY, paint);
			}
			else {
				if(otherAngle > 1) canvas.drawRect(bitmapWidth * 0.01f, textY - 1f * textSize, bitmapWidth * 0.05f, textY, paint);
			}
        }
        
		paint.setColor(0xFFFFFFFF);
		paint.setStrokeWidth(1f);
		// The white disc over the centre turns the pie into a ring and covers the inner ends of
		// the separator lines.
		canvas.drawArc(oval2, 0, 360, true, paint);

		paint.setColor(0xFF000000);
		paint.setTextAlign(Paint.Align.CENTER);

		paint.setTextSize(textSize);
		// seriesNames needs at least two entries; index 1 captions the total drawn just above it.
		canvas.drawText(seriesNames[1], (oval2.left + oval2.width() * 0.5f), (oval2.top + oval2.height() * 0.5f) + textSize * 1.1f, paint);
		canvas.drawText(integerFormat.format(total), (oval2.left + oval2.width() * 0.5f), (oval2.top + oval2.height() * 0.5f) + -0.1f * textSize, paint);

	}
	/**
	 * Stacks centred lines: an optional title, the series name, the range text, and the large
	 * value from row 0, column 1.
	 */
	public void makeMetricBitmap() {

		float labelSectionTop = 0, labelSectionBottom = 0, dataSectionTop = 0, dataSectionBottom = 0;
		// Section bounds are fractions of height. Without a title, the name moves into the top
		// band and the value's baseline drops from about 0.79 to 0.74 of height.
		if (hasLabel) {
			labelSectionTop = 0.2f * height;
			labelSectionBottom = 0.2f * height;
			dataSectionTop = 0.2f * height;
			dataSectionBottom = 0.38f * height;
		}
		else {
			labelSectionTop = 0.0f * height;
			labelSectionBottom = 0.25f * height;
			dataSectionTop = 0.25f * height;
			dataSectionBottom = 0.48f * height;
		}

		bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));

		paint.setColor(backgroundColor);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1f);
		canvas.drawRoundRect(new RectF(0,0, (int)width, (int)height), cornerRadius, cornerRadius, paint);
		
		paint.setColor(-1441722095);
        paint.setTextAlign(Paint.Align.CENTER);
		float centerTextCenter = width * 0.5f;

		// Small text is 20 percent of the smaller of the height and half the width, so a 660 by
		// 270 bitmap gives 54 pixels.
		float centerTextTop1 = Math.min(height, width * 0.5f) * 0.20f;
		float centerTextTop0 = labelSectionTop * 0.5f + centerTextTop1 * 0.5f;
		paint.setTextSize(centerTextTop1);
		if (hasLabel) canvas.drawText(label, centerTextCenter, centerTextTop0, paint);

		float centerTextMiddle1 = Math.min(height, width * 0.5f) * 0.20f;
		float centerTextMiddle0 = labelSectionTop;
		paint.setTextSize(centerTextMiddle1);
		canvas.drawText(seriesNames[0], centerTextCenter, labelSectionBottom * 0.5f + centerTextMiddle0 + centerTextMiddle1 * 0.5f, paint);

		float centerTextBottom1 = Math.min(height, width * 0.5f) * 0.20f;
		float centerTextBottom0 = labelSectionTop + labelSectionBottom;
		paint.setTextSize(centerTextBottom1);
		canvas.drawText(range, centerTextCenter, centerTextBottom0 + dataSectionTop * 0.5f + centerTextBottom1 * 0.5f, paint);

		// The value is 37 percent of the same base, 99.9 pixels for 660 by 270, and is formatted
		// with up to two decimals.
		float centerTextData = Math.min(height, width * 0.5f) * 0.37f;
		paint.setTextSize(centerTextData);
		// Only the first row is shown; a non-numeric cell throws NumberFormatException.
		String itemString = decimalFormat.format( Float.parseFloat(data.getProfileData().getRows().get(0).get(1)) );
		int itemCount = data.getProfileData().getRows().size();
		canvas.drawText(itemString, centerTextCenter, centerTextData * 0.5f + (dataSectionTop + (labelSectionBottom + labelSectionTop) + dataSectionBottom * 0.5f), paint);

	}
	public void makeBarBitmap() {
		
		// Text is capped at 16 percent of height and 18 percent of width, both times scale.
		float textSize = baseTextSize * scale;
		if(textSize > height * 0.16f * scale) textSize = height * 0.16f * scale;
		if(textSize > width * 0.18f * scale) textSize = width * 0.18f * scale;
		
		// Wider bitmaps show more bars: 660 pixels allows six and 300 allows four.
		int seriesToAutoScaleWidth = 3;
		if(width > 200) seriesToAutoScaleWidth = 4;
		if(width > 350) seriesToAutoScaleWidth = 5;
		if(width > 480) seriesToAutoScaleWidth = 6;
		float peakValue = 0;
		float[] itemValues = new float[seriesToAutoScaleWidth];
        String[] itemLabels = new String[seriesToAutoScaleWidth];
        int itemCount = data.getProfileData().getRows().size();
		if(itemCount > seriesToAutoScaleWidth) itemCount = seriesToAutoScaleWidth;
    	// Rows past the cap are dropped; each row supplies a label in column 0 and a value in
    	// column 1.
    	for (int i=0 ; i<itemCount ; i++) {
			itemLabels[i] = data.getProfileData().getRows().get(i).get(0);
    		itemValues[i] = Float.parseFloat(data.getProfileData().getRows().get(i).get(1));
			if(i == 0) peakValue = itemValues[i]; // only the first item sets the scale
    	}
    	if(itemCount >= seriesToAutoScaleWidth) itemCount = seriesToAutoScaleWidth;

		peakValue = pickAxisStep(peakValue);
		String topYString = "";
		String midYString = "";
		// Integer axis labels are rounded, so a top of 50 shows 50 and 25.
		if(valueTypes[0].equals("INTEGER")) {
			topYString = String.valueOf(Math.round(peakValue)); 
			midYString = String.valueOf(Math.round(peakValue/2)); 
		}
		else {
			// Other types use String.valueOf, so a top of 50 shows as 50.0 and the mid mark as
			// 25.0.
			topYString = String.valueOf(peakValue); 
			midYString = String.valueOf(peakValue/2); 
		}
		if(valueTypes[0].equals("PERCENT")) {
			peakValue = 100;
			topYString = "100%"; 
			midYString = "50%";
		}
		if(valueTypes[0].equals("TIME")) {
			topYString = formatDuration(peakValue);
			midYString = formatDuration(peakValue/2);
		}
		
		float graphPad;
		// leftGap reserves 2.1 text heights for the vertical axis title; graphHeight leaves 3.5
		// text heights below for two label rows and the x-axis title.
		float leftGap = textSize * 2.1f;
		float graphWidth = width - leftGap;
		if 		(hasLabel) graphPad = height * 0.02f + textSize;
		else 			graphPad = height * 0.02f;
		float graphHeight = height - graphPad - textSize * 3.5f;
		
		// Each bar gets an equal slot and fills the middle 70 percent of it. With graphWidth 600
		// and 6 items, the slot is 100 wide and the bar is 70 wide, starting 15 in.
		float barWidth =  graphWidth / itemCount;
		float barInnerWidth = barWidth * 0.7f;

		
		bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
		
		paint.setColor(backgroundColor);
	     paint.setStyle(Style.FILL);
	     paint.setStrokeWidth(strokeWidth);
	     canvas.drawRoundRect(new RectF(0,0, width, height), cornerRadius, cornerRadius, paint);
	     
			paint.setColor(-6645094);
	        paint.setStyle(Style.STROKE);
	        paint.setStrokeWidth(strokeWidth);
	        
			canvas.drawLine(leftGap, graphPad + graphHeight/2, graphWidth, graphPad + graphHeight/2, paint);
			canvas.drawLine(leftGap, graphPad              , graphWidth, graphPad, paint);
			canvas.drawLine(leftGap, graphPad + graphHeight, graphWidth, graphPad + graphHeight, paint);
		
		for(int i=0; i<itemCount; i++) {

			float left   = leftGap + barWidth * i + (barWidth - barInnerWidth) * 0.5f;
			// Same top-down mapping as the timeline: a value equal to the axis step reaches
			// graphPad.
			float top    = graphHeight - itemValues[i] / peakValue * graphHeight + graphPad;
			float right  = left  + barInnerWidth;
			float bottom = graphPad + graphHeight;
			RectF bar = new RectF(left, top, right, bottom);
			
			paint.setColor(sliceColors[0]);
	        paint.setStyle(Style.FILL);
	        paint.setStrokeWidth(1f);
		    canvas.drawRect(bar, paint);
			
		}

    	paint.setColor(-12237499);
        paint.setStyle(Style.FILL);
		paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(" "+topYString, leftGap * 1.01f, graphPad + graphHeight * 0f + textSize * 0.55f + strokeWidth, paint);
		canvas.drawText(" "+midYString, leftGap * 1.01f, graphPad + graphHeight * 0.5f + textSize * 0.55f + strokeWidth, paint);

		
		paint.setColor(-12237499);
        paint.setStyle(Style.FILL);
		paint.setTextSize(textSize * 0.8f);
		paint.setStrokeWidth(1f);
        paint.setTextAlign(Paint.Align.LEFT);
    	for (int i=0 ; i<itemCount ; i++) {
			float left   = leftGap + barWidth * i + (barWidth - barInnerWidth) * 0.5f;
			// Labels alternate between two rows by index parity, so neighbouring labels never
			// share a row.
			float top    = textSize * 1.1f * ( ( i % 2) + 1 ) + graphPad + graphHeight;

			Path textPath = new Path();
			textPath.moveTo(left, top);
			// The path spans 1.85 slots, letting a label reach across the next slot, which is free
			// in its own row.
			textPath.lineTo(left + 1.85f * barWidth, top);

			canvas.drawTextOnPath(itemLabels[i], textPath, 0, 0, paint);
    	}


        paint.setTextAlign(Paint.Align.CENTER);

		paint.setColor(-14540254);
		paint.setTextSize(textSize);
		if (hasLabel) canvas.drawText(label, width * 0.5f, textSize * 0.5f + graphPad * 0.5f, paint);

		paint.setColor(-14540254);
		// Bold stays set for the rest of the method, so both axis titles are bold.
		paint.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(seriesNames[1], graphWidth * 0.5f + leftGap, textSize * 1.1f * 3.0f + graphPad + graphHeight, paint);

		Path textPathy = new Path();
		// The vertical path runs from bottom to top, so seriesNames[0] reads upward, centred along
		// the full height by the centre alignment.
		textPathy.moveTo(leftGap * 0.5f, height * 1.0f);
		textPathy.lineTo(leftGap * 0.5f, height * 0.0f);
		canvas.drawTextOnPath(seriesNames[0], textPathy, 0, 0, paint);
	     
	}
	/**
	 * Fills as many rows as fit the height, header first, with alternating stripes and per-column
	 * number formatting.
	 */
	public void makeTableBitmap() {

		float textSize = baseTextSize * scale;
		float topPad = 0.03f * height;
		float bottomPad = 0.03f * height;
		float labelPad = 0;
		// With a title, topPad grows to 1.2 text heights and labelPad becomes the title's text
		// size.
		if(hasLabel) {
			labelPad = 1.1f * textSize;
			topPad = 1.2f * textSize; 
		}
		
		float leftPad = width * 0.03f;
		float graphWidth = width - 2 * leftPad;
		float graphHeight = height - (topPad + bottomPad);
		float rowHeight = 1.2f * textSize;

		
		bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		Typeface helvLightFont = Typeface.create("Helvetica", Typeface.NORMAL);
		Typeface helvBoldFont  = Typeface.create("Helvetica", Typeface.BOLD);
		paint.setTypeface(helvLightFont);
		paint.setAntiAlias(true);
		
		
		// For a 270-pixel height, text size 28 and no title, graphHeight is 253.8 and the row
		// height 33.6, so 7 rows fit. Three data rows cap that at 4, header included.
		int rows = (int) Math.floor(graphHeight / rowHeight);
		int maxRows = data.getProfileData().getRows().size() + 1;
		if (maxRows <= rows) rows = maxRows;
		// The column count comes from the first row; seriesNames and valueTypes need at least this
		// many entries.
		int columns = data.getProfileData().getRows().get(0).size();

		// first row holds the column titles, the rest the data
		String[][] rowsAndColumns = new String[rows][columns];
		for (int i=0 ; i < columns ; i++) {
			rowsAndColumns[0][i] = seriesNames[i];
		}

		// Only the rows that fit are copied; later data rows are not shown.
		for (int i=0; i < rows - 1; i++) {
			for (int j=0; j < columns; j++) {
				rowsAndColumns[i+1][j] = data.getProfileData().getRows().get(i).get(j);
			}
		}
		
		paint.setColor(backgroundColor);
	     paint.setStyle(Style.FILL);
		 paint.setStrokeWidth(1f);
	     canvas.drawRoundRect(new RectF(0f, 0f, width, height), cornerRadius, cornerRadius, paint);
	     paint.setStyle(Style.FILL);
		 paint.setStrokeWidth(1f);

		RectF[] row = new RectF[rows];
		for (int r = 0 ; r < rows ; r++) {
			float rowMarginLeft = leftPad;
			float rowMarginTop = (rowHeight * r) + topPad;
			row[r] = new RectF(rowMarginLeft, rowMarginTop, rowMarginLeft + graphWidth, rowMarginTop + rowHeight);
			// Even rows use the background colour and odd rows a second packed colour, so stripes
			// alternate starting with the header.
			if ( r % 2 == 0 )		paint.setColor(backgroundColor);
			else
				paint.setColor(-1427510807);

			canvas.drawRect(row[r], paint);

		}
		
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1f);
		paint.setColor(-1440603614);
		paint.setTextSize(textSize);
		float margin = graphWidth / columns;

		for (int r = 0 ; r < rows ; r++) {
			
			for (int c = 0 ; c < columns ; c++) {

				// The first column is left-aligned and other columns right-aligned, except the
				// middle column of a three-column table, which is centred.
				if (c == 0) paint.setTextAlign(Paint.Align.LEFT);
				else if (c == 1 && columns ==3) paint.setTextAlign(Paint.Align.CENTER);
				else paint.setTextAlign(Paint.Align.RIGHT);

				if (r == 0 ) paint.setTypeface(helvBoldFont);
				else  paint.setTypeface(helvLightFont);

				// The baseline is at the bottom of row r. Each text path runs from the column's
				// left edge to 0.96 of its right offset, and alignment applies along that path.
				float top = (rowHeight * (r + 1)) + topPad;
				float left = leftPad + (margin * c);
				float right = leftPad + 0.96f * margin * (c + 1);
				Path textPath = new Path();
				textPath.moveTo(left, top);
				textPath.lineTo(right, top);
				
				String tableData = rowsAndColumns[r][c];
				// Header cells and the first column are shown as given. Other cells must parse as
				// floats; PERCENT adds a percent sign and TIME replaces the number with a
				// duration.
				if(r > 0 && c > 0) {
    				tableData = decimalFormat.format(Float.parseFloat(rowsAndColumns[r][c]));
					if(valueTypes[c].equals("PERCENT")) tableData += "%";
					if(valueTypes[c].equals("TIME")) tableData = formatDuration(Float.parseFloat(rowsAndColumns[r][c]));
				}
				canvas.drawTextOnPath(tableData, textPath, 0, 0, paint);
			}
		}

		
		if (hasLabel) {
			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(1f);
			paint.setColor(-1440603614);
			paint.setTextSize(labelPad);
	        paint.setTypeface(helvLightFont);
	        paint.setTextAlign(Paint.Align.CENTER);
	        // The title is centred horizontally in the band above the table.
	        canvas.drawText(label, width * 0.5f, 0.5f * topPad + 0.5f * labelPad, paint);
		}
		
	}

}
