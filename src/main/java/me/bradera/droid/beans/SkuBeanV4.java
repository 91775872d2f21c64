/*
 * Describes a subscription plan whose interval block holds a monthly and a yearly plan, each with
 * its own SKU, title, price and trial length. The response wraps the plan list in a data object,
 * and findPlan finds which of the two plans a SKU names.
 */
package me.bradera.droid.beans;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

import me.bradera.droid.beans.base.BaseBean;

public class SkuBeanV4 extends BaseBean {
    public static final String SUB_TYPE_STRIPE = "stripe";
    public static final String SUB_TYPE_ANDROID_IAP = "android_iap";
    public static final String SUB_TYPE_ANDROID_IOS_IAP = "ios_iap";
    public int status;
    public Interval interval;
    public String platform;
    public String title;

    public int allowed_sn;

    public static class SkuResponseBean extends SbBaseResponseBean {
        SkuResponseData data;

        public SkuResponseData getData() {
            return data;
        }

        public class SkuResponseData extends BaseBean {
            public List<SkuBeanV4> plans;
        }
    }

    public static class Interval {
        public ConsolidatedPlan month;
        public ConsolidatedPlan year;

        /**
         * Checks month before year and returns null when neither SKU matches. Both plans and their
         * sku fields must be non-null, or the comparison throws.
         */
        public ConsolidatedPlan findPlan(String plan) {
            if (month.sku.equals(plan)) {
                return month;
            } else if (year.sku.equals(plan)) {
                return year;
            } else {
                return null;
            }
        }

        public class ConsolidatedPlan {
            public String sku;
            public String title;
            public Price price;
            public int trialDays;
        }
    }

    public static class Price {
        public int amount;
        public String currencyCode;

        /**
         * Same hundredths scheme as the price in SkuBeanV3: amount 1299 gives 12.99.
         */
        public float getPrice() {
            return amount / 100f;
        }

        /**
         * Reads currencyCode, the camelCase field, where SkuBeanV3's Price uses currency_code.
         */
        public String getPriceStr() {
            NumberFormat f = NumberFormat.getCurrencyInstance();
            f.setCurrency(Currency.getInstance(currencyCode));
            return f.format(getPrice());
        }

        public String getDisplayPrice() {
            return String.format("%s %s", getPriceStr(), Currency.getInstance(currencyCode).getSymbol());
        }
    }
}
