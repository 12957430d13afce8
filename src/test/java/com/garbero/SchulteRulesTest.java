/*
 * Robolectric tests of the Schulte rules that apply outside of play: unique random draws, which
 * board a custom text gets, the grade shown for a time, the per-day records and the saved custom
 * list. done() passes the type and gameTime extras straight to DoneActivity, so grading and
 * history can be checked without playing a game. Custom texts are written with FileUtils.toJson
 * and read back through BeanWrapper.
 */
package com.garbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbero.activity.CustomActivity;
import com.garbero.activity.DoneActivity;
import com.garbero.entity.BeanWrapper;
import com.garbero.entity.CustomBean;
import com.garbero.util.FileUtils;
import com.garbero.util.RandomUtil;
import com.garbero.util.SpUtils;
import com.soltevik.tools.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SchulteRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private DoneActivity done(int type, long gameTime) {
        // type is the board side (4 or 5) and gameTime is in milliseconds, the same units the
        // grade table below uses.
        Intent intent = new Intent(app, DoneActivity.class).putExtra("type", type).putExtra("gameTime", gameTime);
        return Robolectric.buildActivity(DoneActivity.class, intent).setup().get();
    }

    private static CustomBean bean(String content, long... times) {
        CustomBean bean = new CustomBean();
        bean.setContent(content);
        // Each time counts as one finished play, so bean(content) with no times is a text that was
        // never played.
        for (long time : times) bean.addHistoryItem(time);
        return bean;
    }

    @Test
    public void randomUtilDrawsEachValueOnceUntilCleared() {
        RandomUtil.clearList();
        Set<Integer> numbers = new HashSet<>();
        // A side of 5 draws from 1 to 25. Twenty-five draws giving 25 distinct values shows there
        // are no repeats until clearList is called.
        for (int i = 0; i < 25; i++) numbers.add(RandomUtil.createNum(5, false));
        assertEquals(25, numbers.size());
        assertTrue(numbers.contains(1) && numbers.contains(25));
        RandomUtil.clearList();
        Set<Integer> chars = new HashSet<>();
        // With the char flag the range is 1 to the given count, here 7, not its square.
        for (int i = 0; i < 7; i++) chars.add(RandomUtil.createNum(7, true));
        assertEquals(7, chars.size());
        assertTrue(chars.contains(1) && chars.contains(7));
        // Cleared again so values drawn here do not carry into later tests through the shared draw
        // list.
        RandomUtil.clearList();
    }

    @Test
    public void customTextPlaysOnTheSmallestBoardThatHoldsIt() {
        BeanWrapper.initWrapper(app);
        // A 64-character run of x. Its prefixes give texts of each length listed below.
        String x = new String(new char[64]).replace('\0', 'x');
        List<CustomBean> list = new ArrayList<>();
        for (int length : new int[]{16, 17, 25, 26, 64}) list.add(bean(x.substring(0, length)));
        FileUtils.toJson(app, list);
        CustomActivity custom = Robolectric.buildActivity(CustomActivity.class).setup().get();
        RecyclerView rows = custom.findViewById(R.id.rv_list);
        // Expected board side for each length: up to 16 fits 4x4, 17 to 25 needs 5x5, and 26 up to
        // 64 gets 8.
        int[] types = {4, 5, 5, 8, 8};
        for (int i = 0; i < types.length; i++) {
            rows.scrollToPosition(i);
            // Idling lets the RecyclerView bind the row it scrolled to before that row's view
            // holder is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_custom_content).performClick();
            Intent play = shadowOf(custom).getNextStartedActivity();
            assertEquals(types[i], play.getIntExtra("type", 0));
            assertEquals(i, play.getIntExtra("beanIndex", -1));
        }
    }

    @Test
    public void findRateGradesByTypeAndTime() {
        // The cases test the boundaries. On 4x4, 5000 ms is still S and 5001 drops to A. On 5x5,
        // 30000 is still C and 30001 is D.
        Object[][] cases = {{4, 5000L, R.drawable.rate_s}, {4, 5001L, R.drawable.rate_a}, {4, 8001L, R.drawable.rate_b},
                {4, 12001L, R.drawable.rate_c}, {4, 20001L, R.drawable.rate_d}, {5, 13000L, R.drawable.rate_s},
                {5, 18000L, R.drawable.rate_a}, {5, 25000L, R.drawable.rate_b}, {5, 30000L, R.drawable.rate_c},
                {5, 30001L, R.drawable.rate_d}};
        for (Object[] c : cases) {
            ImageView rate = done((int) c[0], (long) c[1]).findViewById(R.id.iv_rate);
            assertEquals(c[0] + "x" + c[0] + " " + c[1], c[2], shadowOf(rate.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aNewDayResetsBothTypesAndTheCountGrowsWithinADay() {
        // A stored day string from the past means that opening a result resets the day's best, sum
        // and count for both types and stores today's date.
        SpUtils.setTodayString(app, "20000101");
        for (int type : new int[]{4, 5}) {
            SpUtils.setTodayTopRecord(app, type, 3000);
            SpUtils.setTodaySumRecord(app, type, 9000);
            SpUtils.setTodayRecordTimes(app, type, 3);
        }
        TextView history = done(4, 10000).findViewById(R.id.tv_history);
        // After the reset the only play is 10 s, so the best and the average are both 10.00s.
        assertEquals("Best: 10.00s |  Avg: 10.00s", history.getText().toString());
        assertEquals(DateUtils.long2String_yyyyMMdd(System.currentTimeMillis()), SpUtils.getTodayString(app));
        history = done(4, 6000).findViewById(R.id.tv_history);
        // A second 4x4 play of 6 s gives a best of 6.00s, an average of (10+6)/2 = 8.00s and a
        // count of 2.
        assertEquals("Best: 6.00s |  Avg: 8.00s", history.getText().toString());
        assertEquals(2, SpUtils.getTodayTopRecordTimes(app, 4));
        history = done(5, 20000).findViewById(R.id.tv_history);
        // The 5x5 records were reset too, so its first play shows 20.00s for both the best and the
        // average.
        assertEquals("Best: 20.00s |  Avg: 20.00s", history.getText().toString());
    }

    @Test
    public void customBeanKeepsBestAndAverage() {
        // -1 marks a text that has no plays.
        assertEquals(-1, bean("ab").getTopScore());
        CustomBean played = bean("ab", 3000, 2000, 4000);
        assertEquals(2000, played.getTopScore());
        // The best is the smallest time, 2000. The average is (3000+2000+4000)/3 = 3000.
        assertEquals(3000f, played.getAvgScore(), 0.001f);
    }

    @Test
    public void savedCustomListIsWhatTheWrapperHoldsAndWhatItLoads() {
        BeanWrapper wrapper = BeanWrapper.initWrapper(app);
        assertTrue(wrapper.getList().isEmpty());
        List<CustomBean> edited = new ArrayList<>(wrapper.getList());
        edited.add(bean("one", 1500));
        edited.add(bean("two"));
        // The reads through getWrapper show that toJson also updates the list the wrapper holds in
        // memory, not only the file.
        FileUtils.toJson(app, edited);
        assertEquals("two", BeanWrapper.getWrapper().getList().get(1).getContent());
        edited.remove(0);
        FileUtils.toJson(app, edited);
        assertEquals("two", BeanWrapper.getWrapper().getList().get(0).getContent());

        // Reloading from the file returns the saved one-item list and makes it the wrapper's list.
        List<CustomBean> loaded = BeanWrapper.initWrapper(app).getList();
        assertEquals(1, loaded.size());
        assertEquals("two", loaded.get(0).getContent());
        assertEquals(-1, loaded.get(0).getTopScore());
        assertSame(loaded, BeanWrapper.getWrapper().getList());
    }
}
