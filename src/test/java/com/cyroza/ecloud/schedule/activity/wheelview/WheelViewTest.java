package com.cyroza.ecloud.schedule.activity.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    private WheelView minuteWheel(boolean cyclic, final List<Integer> heard) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 59, "%02d"));
        wheel.setCyclic(cyclic);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelview1, int i) {
                heard.add(i);
            }
        });
        return wheel;
    }

    @Test
    public void cyclicWheelWrapsIndexesAndDrags() {
        List<Integer> heard = new ArrayList<Integer>();
        WheelView wheel = minuteWheel(true, heard);
        wheel.setCurrentItem(-1);
        assertEquals(59, wheel.getCurrentItem());
        // An unlaid-out wheel counts one pixel per item; dragging down moves to earlier items.
        wheel.setCurrentItem(1);
        wheel.doScroll(3);
        assertEquals(58, wheel.getCurrentItem());
        wheel.doScroll(-5);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals("[59, 1, 58, 3]", heard.toString());
        assertEquals("05", ((NumericWheelAdapter) wheel.getViewAdapter()).getItemText(5));
    }

    @Test
    public void plainWheelIgnoresOutOfRangeAndStopsAtItsEnds() {
        List<Integer> heard = new ArrayList<Integer>();
        WheelView wheel = minuteWheel(false, heard);
        wheel.setCurrentItem(60);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(2);
        wheel.doScroll(10);
        assertEquals(0, wheel.getCurrentItem());
        wheel.doScroll(-100);
        assertEquals(59, wheel.getCurrentItem());
        assertEquals("[2, 0, 59]", heard.toString());
    }
}
