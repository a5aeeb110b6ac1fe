/*
 * Drives a whole pay through the chooser activity under Robolectric. Recharge starts
 * RechargeActivity for a result, and the test builds that activity from the started intent. The
 * test then picks an option, pays and waits for the activity to finish. Finally it hands the
 * activity's result back to Recharge by hand.
 */
package com.df.recharge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.fennevan.sdk.Sdk;
import com.xy.kom.Drive;

import df.pay.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /**
     * Dropping the config entry after each test keeps the chooser setting from leaking into other
     * tests.
     */
    @After
    public void dropPayConfig() {
        Sdk.get().getConfig().remove("pc");
    }

    /**
     * With WeChat and Alipay on in the online config, a pay opens the chooser; the order server
     * cannot be reached here, so the order ends in the network error, which comes back as the
     * activity's result and reaches the listener.
     */
    @Test
    public void chooserThenOrderFailsToListener() throws Exception {
        Sdk.get().getConfig().put("pc", new JSONObject("{\"ew\":1,\"ea\":1}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] failure = new String[1];
        Recharge.get().recharge(host, 600, "60 crystals", new OnRechargeListener() {
            @Override
            public void onSuccess() {
                failure[0] = "paid";
            }

            @Override
            public void onFail(String code, String msg) {
                failure[0] = code;
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // 999 is the request code Recharge starts the chooser with; the same code is passed back
        // below.
        assertEquals(999, started.requestCode);

        RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.P0).getVisibility());
        // i0 starts checked; clicking O0 moves the check to g0 and clears i0.
        assertTrue(((RadioButton) pay.findViewById(R.id.i0)).isChecked());
        pay.findViewById(R.id.O0).performClick();
        assertTrue(((RadioButton) pay.findViewById(R.id.g0)).isChecked());
        assertFalse(((RadioButton) pay.findViewById(R.id.i0)).isChecked());

        pay.findViewById(R.id.h0).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.W0).getVisibility());
        Drive.waitUntil("the pay ends", pay::isFinishing);
        // The chosen way of paying is stored as "a" even though the order fails.
        assertEquals("a", SPUtil.get("pay_sp_pay_type", ""));
        Intent result = shadowOf(pay).getResultIntent();
        assertEquals(888, shadowOf(pay).getResultCode());
        // isSuccess defaults to true here, so this holds only if the extra was set to false.
        assertFalse(result.getBooleanExtra("isSuccess", true));

        // Handing the code and intent to Recharge is what makes it call the listener's onFail with
        // the failure code.
        Recharge.get().onActivityResult(started.requestCode, shadowOf(pay).getResultCode(), result);
        assertEquals("-404", failure[0]);
    }
}
