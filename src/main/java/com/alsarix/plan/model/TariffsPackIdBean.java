/*
 * Pairs a channel name with a category as two public strings, set together by the only
 * constructor; instances are kept in PlanConstant.TARIFFS_PACKID.
 */
package com.alsarix.plan.model;

import com.alsarix.model.BaseSerializable;

public class TariffsPackIdBean extends BaseSerializable {

        public String channelname;
        public String category;

        /** Creates a TariffsPackIdBean */
        public TariffsPackIdBean(String channelname, String category) {

            super();

            // Both arguments are Strings, so passing category first still compiles but swaps the
            // fields.
            this.channelname = channelname;
            this.category = category;
        }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
