package com.Velrovan.koudai.and.cn;

import java.util.HashMap;
import java.util.Map;

/**
 * Store settings of this channel.
 */
public class SDKConfig {

    /** The game's goods ids to the store product of their price. */
    private static final Map<String, String> PRODUCT_IDS = new HashMap<>();

    static {
        PRODUCT_IDS.put("10654605", "koudai_499");
        PRODUCT_IDS.put("10654606", "koudai_1999");
        PRODUCT_IDS.put("10654612", "koudai_1999");
        PRODUCT_IDS.put("10654624", "koudai_1999");
        PRODUCT_IDS.put("10654619", "koudai_1999");
    }

    /**
     * The store product id of a goods id; a goods id not in the table is its own product id.
     */
    public static String goodIDToProductID(String goodId) {
        String productId = PRODUCT_IDS.get(goodId);
        return productId != null ? productId : goodId;
    }
}
