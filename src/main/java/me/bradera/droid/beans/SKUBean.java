/*
 * Describes a purchasable product: the fields read from a product listing, plus local bought and
 * Purchase state set through setters. Getters fill in fallbacks for missing currency, type and
 * display price. sanitize instead replaces the nulls in place, which changes what later getter
 * calls return.
 */
package me.bradera.droid.beans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.utils.billing.util.Purchase;
import me.bradera.droid.utils.JsonUtils;

import org.json.JSONArray;

public class SKUBean extends BaseBean {

    /**
     * Parses each array element's string form separately. An element that fails to parse is logged
     * and skipped, so the result can be shorter than the array.
     */
    @Deprecated
    public static ArrayList<SKUBean> getSKUBeans(JSONArray jsonArray) {
        ArrayList<SKUBean> retList = new ArrayList<SKUBean>();
        Gson gson = JsonUtils.getGson();
        Type type = new TypeToken<SKUBean>(){}.getType();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                retList.add((SKUBean)gson.fromJson(jsonArray.getString(i), type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retList;
    }

    private int product_id;
    private String sku;
    private String description;
    private String title;
    private String type;

    private String priceLang;
    private String price_locale;

    private boolean bought;

    private int price;
    private String currency_code;

    private Purchase purchase;

    public SKUBean() {

    }


    /**
     * Without priceLang, builds a price from the minor units. For example, price 499 with
     * currency_code USD gives "4.99 USD", and a null currency leaves a trailing space. After
     * sanitize, priceLang is "" and is returned as is, so this fallback no longer applies.
     */
    public String getPriceLang() {
        if (priceLang == null)
            return getPrice() / 100.0f + " " + getCurrencyCode();

        return priceLang;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Falls back through getPriceLang, so a missing price_locale still gets a displayable value.
     */
    public String getPriceLocale() {
        if (price_locale == null)
            return getPriceLang();

        return price_locale;
    }

    public int getProductId() {
        return product_id;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrencyCode() {
        return currency_code == null ? "" : currency_code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A missing type counts as "inapp", so isTypeInApp is true and isTypeSubs is false for such a
     * bean.
     */
    public String getType() {
        return type == null ? "inapp" : type;
    }

    public boolean isTypeInApp() {
        return getType().equals("inapp");
    }

    public boolean isTypeSubs() {
        return getType().equals("subs");
    }

    public void setPriceLang(String priceLang) {
        this.priceLang = priceLang;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public boolean isBought() {
        return bought;
    }

    public void setCurrencyCode(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setProductId(int product_id) {
        this.product_id = product_id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Makes the string fields non-null in place. type becomes "inapp", matching the getType
     * fallback, but priceLang becomes "", which turns off the computed price in getPriceLang.
     */
    public void sanitize() {
        if (currency_code == null)
            currency_code = "";

        if (sku == null)
            sku = "";

        if (description == null)
            description = "";

        if (title == null)
            title = "";

        if (type == null)
            type = "inapp";

        if (priceLang == null)
            priceLang = "";
    }



    static String[] TITLES = {
            "Basic",
            "Pro",
            "Premier"
    };

    /**
     * Builds one bean per TITLES entry, setting only title. Price stays 0, and type reads as
     * "inapp" through its fallback.
     */
    public static List<SKUBean> populateDummy() {
        List<SKUBean> dummyList = new ArrayList<>();

        for (String t : TITLES) {
            SKUBean bean = new SKUBean();
            bean.title = t;
            dummyList.add(bean);
        }
        return dummyList;
    }
}
