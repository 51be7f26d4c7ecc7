/*
 * Serializable pair of an int id and an industry string.
 */
package com.fentevik.internet_of_things.bean;

import java.io.Serializable;

public class SampleBean2 implements Serializable{
    public int id;
    public String industry;
}
