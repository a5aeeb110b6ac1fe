/*
 * Checks what the manifest's Application sets up on start: the same option map is shared by
 * AppConfig, the ad SDK and recharge. Volley is then exercised end to end against a local JDK
 * HttpServer that answers with one fixed JSON body. The answer is awaited with Drive.waitUntil,
 * which both idles the main looper and lets real time pass.
 */
package com.xy.kom;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.df.recharge.OnCheckOrderListener;
import com.df.recharge.Recharge;
import com.df.recharge.RechargeUc;
import com.fennevan.sdk.Sdk;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.umeng.sdk.impl.AdSdkImpl;
import com.xy.kom.volley.VolleyUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    /**
     * Robolectric has started the manifest's Application in the main process: its options went to the
     * ad SDK and to recharge, the online config is read, and Volley answers a request.
     */
    @Test
    public void startSetsUpAdsConfigVolleyAndRecharge() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        Map<String, Object> config = AppConfig.getConfig();
        // assertSame: the ad SDK holds the very map AppConfig returns.
        assertSame(config, AdSdkImpl.getOptionMap());
        assertEquals(1, Sdk.get().getConfig().optInt("frp"));
        assertTrue(Recharge.get() instanceof RechargeUc);
        assertSame(config, Recharge.sConfig);
        // The lost-order listener travels in that same map under lostOrderListener.
        assertTrue(config.get("lostOrderListener") instanceof OnCheckOrderListener);

        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/store", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = "{\"objectId\":\"id1\"}".getBytes("UTF-8");
                // Status 201 with the exact body length; closing the body afterwards ends the
                // exchange.
                exchange.sendResponseHeaders(201, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        try {
            final JSONObject[] answer = new JSONObject[1];
            Map<String, Object> body = new HashMap<>();
            body.put("GearScore", 10);
            // Posts the map with a JSON content-type header to the port the server got.
            VolleyUtil.post("http://localhost:" + server.getAddress().getPort() + "/store", body,
                    Collections.singletonMap("Content-Type", "application/json"),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json) {
                            answer[0] = json;
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            throw new AssertionError(error);
                        }
                    });
            // Volley delivers responses through the main looper, which waitUntil runs while it
            // waits.
            Drive.waitUntil("Volley answers", () -> answer[0] != null);
            assertEquals("id1", answer[0].getString("objectId"));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }
}
