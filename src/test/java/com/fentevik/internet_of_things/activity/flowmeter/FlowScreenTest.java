package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.After;

/**
 * The flowmeter tests' base: a request that a test's last step sent (a list reloading after a child
 * screen's result) is answered before the stand-in stops, so that no later test waits on it.
 */
public abstract class FlowScreenTest extends ScreenTestBase {
    @After
    public void answerLastRequests() {
        if (backend != null) {
            settle();
        }
    }
}
