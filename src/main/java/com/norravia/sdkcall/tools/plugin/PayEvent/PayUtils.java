/*
 * Holds the current payment context as a lazily created singleton: the created order's parameters,
 * a success bean and the selected product id. getPayProductBean matches the stored product id
 * against the product list from NorraViaUtils.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.norravia.sdkcall.tools.entity.AuPaySuccessBean;
import com.norravia.sdkcall.tools.entity.PayCreateOrderParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.List;

public class PayUtils {
    private static PayUtils instance = null;
    private PayCreateOrderParams payCreateOrderParams;
    private AuPaySuccessBean auPaySuccessBean;
    private String productId;

    private PayUtils() {

    }

    public static PayUtils getInstance() {
        if (instance == null) {
            instance = new PayUtils();
        }
        return instance;
    }

    /**
     * Only the success bean is cleared here. The order parameters and the product id keep their
     * old values.
     */
    public void setInitPayPlugin() {
        setAuPaySuccessBean(null);
    }

    public void setAuPaySuccessBean(AuPaySuccessBean auPaySuccessBean) {
        this.auPaySuccessBean = auPaySuccessBean;
    }

    public AuPaySuccessBean getAuPaySuccessBean() {
        return auPaySuccessBean;
    }

    /**
     * This returns "" until setPayCreateOrderParams has stored parameters.
     */
    public String getPayOrderId() {
        if (payCreateOrderParams == null) return "";
        return payCreateOrderParams.getOrderId();
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The loop does not stop early, so when ids repeat the last matching product is returned.
     */
    public ProductBeans.ProductsBean getPayProductBean() {
        String productId = getProductId();

        List<ProductBeans.ProductsBean> productList = NorraViaUtils.getInstance().getProductsBeanList();
        if (productList == null) return null;
        ProductBeans.ProductsBean productsBean = null;
        for (ProductBeans.ProductsBean bean : productList) {
            if (bean.getProductId().equals(productId)) {
                productsBean = bean;
            }
        }

        // Fall back to the first product when no id matches
        if (productsBean == null) {
            productsBean = productList.get(0);
        } else {
            LogUtil.e(productsBean.toString() + "~~~~~~~~~~~~~~~~~~~~~~~~");
        }
        return productsBean;
    }

    public void setPayCreateOrderParams(PayCreateOrderParams payCreateOrderParams) {
        this.payCreateOrderParams = payCreateOrderParams;
    }


}
