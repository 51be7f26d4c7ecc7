/*
 * Holds a response whose data carries a list of follow-up steps, each an int id with step text and
 * a tip.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class AddFollowBean {

    public int code;
    public String msg;
    public AddFollowStep data;

    public static class AddFollowStep {
        public List<StepData> steps;

        public static class StepData {
            public int id;
            public String step;
            public String tip;
        }
    }
}
