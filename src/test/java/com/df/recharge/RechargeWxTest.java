/*
 * Starts the app's launch activity with an open WeChat order stored. It waits until the order
 * check has logged its failed request. It then checks that the order is kept and that no lost
 * order was recorded.
 */
package com.df.recharge;

import android.util.Log;

import com.umeng.sdk.impl.LogUtil;
import com.xy.kom.Drive;
import com.xy.kom.GameApplication;
import com.xy.kom.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RechargeWxTest {

    /** whether RechargeWx.verifyOrder has logged the failure of its request */
    private static boolean verifyAnswered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adsdk")) {
            // Only an error-level entry whose message starts with "err " counts; other entries
            // under the tag are ignored.
            if (item.type == Log.ERROR && item.msg.startsWith("err ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A launch checks for a WeChat order left open: the order server is asked to verify it, cannot
     * be reached here, and so no lost order is stored and the order stays for a later check.
     */
    @Test
    public void launchChecksLostOrder() throws Exception {
        com.umeng.sdk.impl.SpUtil.put("is_private_show", true);
        SPUtil.put("t_last_req_permission", System.currentTimeMillis());
        // Stored before the launch so StartActivity finds an open order o1 of pay type w.
        SPUtil.put(RechargeWx.SP_KEY_PAY_TYPE, "w");
        SPUtil.put(SPUtil.SP_KEY_ORDER_ID, "o1");
        SPUtil.put(SPUtil.SP_KEY_ORDER_DESC, "100水晶");
        LogUtil.setEnable(true);
        Robolectric.buildActivity(StartActivity.class).setup();
        Drive.waitUntil("the verify request fails", RechargeWxTest::verifyAnswered);
        assertEquals("", GameApplication.sLostOrderDesc);
        assertEquals("o1", SPUtil.get(SPUtil.SP_KEY_ORDER_ID, ""));
    }
}
