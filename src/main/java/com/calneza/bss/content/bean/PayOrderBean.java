/*
 * Holds one payment order as plain public fields, with prices, amounts and counts kept as strings
 * and a separate product id field for each payment store. The order and its nested tool-bag
 * entries implement Serializable, so an order can be written with Java serialization.
 */
package com.calneza.bss.content.bean;

import java.io.Serializable;
import java.util.List;

public class PayOrderBean implements Serializable {
    /**
     * A fixed version id keeps serialized orders readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -5962475844642382250L;
    public String orderId;
    public String amount;
    public String commodityName;
    public String price;
    public String commodityNum;
    public String payContent;
    public String huaweiProductId;
    public String productId;
    public String xiaomiProductId;
    public String appleProductId;
    public List<ToolBagsBean> toolBags;

    /**
     * One tool in the order's toolBags list; unlike the order's own fields, its count, price and
     * type are numeric.
     */
    public static class ToolBagsBean implements Serializable {
        private static final long serialVersionUID = 654633611199324039L;
        public String toolId;
        public String toolName;
        public int toolNum;
        public double toolPrice;
        public int toolType;
    }
}
