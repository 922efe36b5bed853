/*
 * Index values for the transit, subway and bus entries.
 */
package com.gallarex.koreasubwaybus.util;

public interface IndexCode {
	int TRANSIT = 0;
	int SUBWAY = 1;
	int BUS = 2;

}
