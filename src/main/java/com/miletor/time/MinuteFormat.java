/*
 * A NumberFormat that renders a minute count as hours and minutes through DateUtils.formatMinutes,
 * so it fits wherever a NumberFormat is expected.
 */
package com.miletor.time;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class MinuteFormat extends NumberFormat {

	@Override
	public StringBuffer format(double number, StringBuffer buffer,
			FieldPosition fp) {
		// The cast truncates toward zero, so 90.9 gives "01:30".
		return buffer.append(DateUtils.formatMinutes((int) number));
	}

	@Override
	public StringBuffer format(long number, StringBuffer buffer, FieldPosition fp) {
		return buffer.append(DateUtils.formatMinutes((int) number));
	}

	@Override
	public Number parse(String string, ParsePosition position) {
		return null;
	}
	
}
