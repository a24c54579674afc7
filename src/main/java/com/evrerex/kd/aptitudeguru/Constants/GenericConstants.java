/*
 * Fixed test-series durations in seconds: 1800 is 30 minutes and 2400 is 40 minutes.
 */
package com.evrerex.kd.aptitudeguru.Constants;

public class GenericConstants {
    public static final int GATE_TEST_SERIES_TOTAL_TIME_IN_SEC = 1800;
    public static final int TCS_TEST_SERIES_TOTAL_TIME_IN_SEC = 2400;
}
