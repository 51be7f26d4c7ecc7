/*
 * LitePal-persisted model id and name record, also Serializable so it can be handed along whole.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class AirModelSupport extends DataSupport implements Serializable {
    public String model_name;
    public int model_id;
}
