package com.yf.driver.backend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test data put into the server stand-in's state. */
public class Seeds {
    /** The server's list under key (its seed data), for a test to add rows to. */
    public static List<Map<String, Object>> list(Backend b, String key) {
        return b.list(key);
    }

    /** n more copies of the driver's finished order 901 in state cur_state, each with its own id and number. */
    public static void driverOrders(Backend b, int n, String curState) {
        Map<String, Object> o = Backend.find(b.list("orders"), "orderId", "901");
        for (int i = 0; i < n; i++) {
            Map<String, Object> copy = new HashMap<>(o);
            copy.put("orderId", "7" + i);
            copy.put("order_number", "YF-COPY-" + i);
            Api.state(copy, curState);
            b.list("orders").add(copy);
        }
    }
}
