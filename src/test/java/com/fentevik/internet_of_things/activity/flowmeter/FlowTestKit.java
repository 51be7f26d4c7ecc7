package com.fentevik.internet_of_things.activity.flowmeter;

/** What the flowmeter tests share beyond ScreenTestBase: the list rows and customers the stand-in answers. */
final class FlowTestKit {
    private FlowTestKit() {
    }

    /** Rows of flow/list, ids from to to, online, named "Meter N". */
    static String rows(int from, int to) {
        // rows(1, 3) gives ids 1 to 3 named Meter 1 to Meter 3, with a comma before every row but
        // the first; from greater than to gives [].
        StringBuilder out = new StringBuilder("[");
        for (int i = from; i <= to; i++) {
            // Status "1" makes every row show as Online.
            out.append(i > from ? "," : "").append("{\"id\":").append(i).append(",\"sn\":\"SN").append(i)
                    .append("\",\"p_name\":\"Meter ").append(i).append("\",\"status\":\"1\"}");
        }
        return out.append("]").toString();
    }

    /** The customers answer of user/list: one customer, Acme, id 5. */
    static final String CUSTOMERS = "{\"total\":1,\"list\":[{\"id\":5,\"username\":\"Acme\"}],\"sortList\":[]}";
}
