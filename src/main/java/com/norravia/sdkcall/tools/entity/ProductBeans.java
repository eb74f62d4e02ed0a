/*
 * Holds the product reply: a result code and a flat list of products from all stores. Each product
 * pairs the SDK's productId with the store's own storeProductId, plus a currency code and price.
 * Fields have getters only, and the list is null until a reply fills it.
 */
package com.norravia.sdkcall.tools.entity;

import java.util.List;

/**
 * Reply of get_prodcuts: the products of every store.
 */
public class ProductBeans {

    private int result;
    private List<ProductsBean> products;

    public int getResult() {
        return result;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class ProductsBean {

        private String productId;
        /**
         * NorraViaUtils.getAuProductbean picks a product by checking this field for the exact text
         * "au", so products are told apart per store here.
         */
        private String storeId;
        private String storeProductId;
        // ISO 4217 numeric, e.g. 392 for JPY
        private int currencyCode;
        private double price;

        public String getProductId() {
            return productId;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreProductId() {
            return storeProductId;
        }

        public int getCurrencyCode() {
            return currencyCode;
        }

        public double getPrice() {
            return price;
        }

        @Override
        public String toString() {
            return "ProductsBean{" +
                    "productId='" + productId + '\'' +
                    ", storeId='" + storeId + '\'' +
                    ", storeProductId='" + storeProductId + '\'' +
                    ", currencyCode=" + currencyCode +
                    ", price=" + price +
                    '}';
        }
    }
}
