/*
 * Maps a channel stock record from JSON through Gson, linking driver, agent, group, company,
 * channel, the load and unload addresses and the underlying goods. @SerializedName ties JSON keys
 * to fields whose Java names differ.
 */
package com.telrazo.ixlebex.bean;

import com.google.gson.annotations.SerializedName;
import com.telrazo.ixlebex.source.frg.bean.StockAddress;

public class ChannelStock {
    /**
     * The JSON key "channelstockcode" fills this camel-case field.
     */
    @SerializedName("channelstockcode") public String channelStockCode;
    /**
     * The JSON key "newleaderdriver" fills driverleader.
     */
    @SerializedName("newleaderdriver") public LeaderDriver driverleader;
    public AgentDriver agentdriver;
    public String stockagentcode;// 经纪人订单编码
    public String driverstockcode;// 承运订单编码
    public boolean captainFlag; // 是否是车队长货单
    public boolean latestStockOrder; // 是否是车长最新货单
    public Group group;
    public Company company;
    public InformaionChannel channel;
    public AgentExtend orderagentextend;

    public StockAddress loadAddress;
    public StockAddress unloadAddress;

    /**
     * The goods object arrives under the JSON key "pristock".
     */
    @SerializedName("pristock") public GoodsInfo stock;

    /**
     * Non-static inner classes, so each instance keeps a reference to an enclosing ChannelStock.
     */
    public class LeaderDriver {
        public String userName;
        public String userCode;
    }

    public class AgentDriver {
        public String userName;
        public String userCode;
    }
}
