/*
 * Runs two UC pays on one listener. Recharge is set up with the app's default config, and each pay
 * is followed by idling the main looper so its posted callbacks run. The listener's calls pile up
 * in order in the list.
 */
package com.df.recharge;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.xy.kom.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeUcTest {

    /**
     * The default config pays through UC. A pay answers unpaid; once the test has set the next pay
     * paid on the UC SDK, the pay succeeds.
     */
    @Test
    public void ucPayUnpaidThenPaid() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Recharge.get().onCreate(game, AppConfig.getConfig());
        // Idling lets the setup work posted by onCreate finish before the first pay.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> heard = new ArrayList<>();
        OnRechargeListener listener = new OnRechargeListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFail(String code, String msg) {
                heard.add("fail");
            }
        };

        Recharge.get().recharge(game, 600, "60 crystals", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fail"), heard);
        // The UC way of paying is stored as "f".
        assertEquals("f", SPUtil.get("pay_sp_pay_type", ""));

        // Only the next pay is set paid; the same listener is reused, so the list grows to two
        // entries.
        UCGameSdk.setNextPayPaid(true);
        Recharge.get().recharge(game, 600, "60 crystals", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fail", "success"), heard);
    }
}
