/*
 * Opens the statistics screen directly by intent and checks the fixed pie chart it draws: the
 * labels and values of four slices, the data-set label, the value color of one slice and the
 * description text. It also checks that no other screen is started.
 */
package com.talnoria.newbizpen.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.talnoria.newbizpen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nothing in the app opens this screen (MainActivity's goStatisticsActivity has no caller); it is opened here by its intent. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {
    @Test
    public void theScreenDrawsItsPieChartAndRoutesNowhere() {
        ActivityController<StatisticsActivity> screen = Robolectric.buildActivity(StatisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class)).setup();
        PieChart chart = screen.get().findViewById(R.id.chart);
        PieDataSet slices = chart.getData().getDataSet();
        List<String> labels = new ArrayList<>();
        for (PieEntry entry : slices.getEntries()) {
            labels.add(entry.getLabel() + " " + entry.getValue());
        }
        // Each entry is read as its label and value; 18.5, 26.7, 24.0 and 30.8 add up to 100.
        assertEquals(Arrays.asList("Green 18.5", "Yellow 26.7", "Red 24.0", "Blue 30.8"), labels);
        // The float sum is compared with a 0.01 tolerance.
        assertEquals(100f, chart.getData().getYValueSum(), 0.01f);
        assertEquals("Election Results", slices.getLabel());
        // Only the value text color at index 2 is checked, and it is red.
        assertEquals(Color.RED, slices.getValueTextColor(2));
        assertEquals("test DRAW", chart.getDescription().getText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The screen is torn down here because this class has no @After.
        screen.pause().stop().destroy();
    }
}
