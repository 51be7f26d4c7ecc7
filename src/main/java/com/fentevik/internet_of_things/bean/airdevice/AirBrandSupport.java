/*
 * LitePal-persisted record pairing a brand id and name with an integer type.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import org.litepal.crud.DataSupport;

public class AirBrandSupport extends DataSupport {
    public int type;
    public int brand_id;
    public String brand_name;
}
