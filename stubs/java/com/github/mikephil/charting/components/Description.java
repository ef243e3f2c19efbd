/*
 * Stand-in for MPAndroidChart: the chart's description; this app only switches it off, and this
 * stand-in has no description text to draw.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
