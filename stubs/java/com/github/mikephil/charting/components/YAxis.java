/*
 * Stand-in for MPAndroidChart: a y axis (left or right), with room above the highest bar in percent
 * of the range (spaceTop).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float spaceTop = 10f;

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
