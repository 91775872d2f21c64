/*
 * Describes a subscription plan: its SKU, billing interval, price, platform and description lines.
 * filter picks the plans for one interval and orders them by price. The formatting methods turn
 * the price and the description into display text. Equality is by SKU string alone.
 */
package me.bradera.droid.beans;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;

public class SkuBeanV3 extends BaseBean {
    public static final String SUB_TYPE_STRIPE = "stripe";
    public static final String SUB_TYPE_ANDROID_IAP = "android_iap";
    public static final String SUB_TYPE_ANDROID_IOS_IAP = "ios_iap";
    public int status;
    public Interval interval;
    public String sku;
    public String platform;
    public String title;

    public int allowed_premium;

    public Price price;
    public String[] description;
    public String color;

    /**
     * Returns a new list and leaves the input list unchanged. Only beans whose interval is the
     * given constant are kept, and each kept bean needs a non-null price for the sort.
     */
    public static List<SkuBeanV3> filter(List<SkuBeanV3> skuBeans, Interval interval) {
        List<SkuBeanV3> filtered = new ArrayList<>();
        for (SkuBeanV3 bean : skuBeans) {
            if (bean.interval == interval) {
                filtered.add(bean);
            }
        }

        // Sorts ascending by amount; Collections.sort is stable, so amounts 999, 499, 499 sort to
        // 499, 499, 999, with the two 499 plans keeping their input order.
        Collections.sort(filtered, new Comparator<SkuBeanV3>() {
            @Override
            public int compare(SkuBeanV3 lhs, SkuBeanV3 rhs) {
                if (lhs.price.amount > rhs.price.amount) {
                    return 1;
                } else if (lhs.price.amount < rhs.price.amount) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return filtered;
    }

    @Override
    public boolean equals(Object o) {
        // && binds tighter than ||, so this reads: the same reference, or a SkuBeanV3 with an
        // equal sku. sku on this must be non-null when the other object is a different SkuBeanV3.
        return o == this || o instanceof SkuBeanV3 && sku.equals(((SkuBeanV3) o).sku);
    }

    public String getFormattedDisplayPriceInLocale(Context context) {
        // Uses the monthly format only for month; year and a null interval both take the yearly
        // format, which is filled with the localized price string.
        return context.getString(interval == Interval.month ? R.string.membership_sku_monthly_format : R.string.membership_sku_yearly_format, price.getPriceStr());
    }

    /**
     * Each line is prefixed with ~ and followed by a line break, and the first three are wrapped
     * in bold, e.g. A, B, C, D gives bold A, B and C and plain D. Items are inserted as they are,
     * so any markup inside them is parsed too.
     */
    public Spanned getDescriptionSpanned() {
        StringBuilder builder = new StringBuilder();
        String textItem;
        for (int i = 0; i < description.length; i++) {
            textItem = description[i];

            if (i < 3) {
                textItem = "<b>" + textItem + "</b>";
            }
            builder.append("~");
            builder.append(textItem);
            builder.append("<br/>");
        }

        return Html.fromHtml(builder.toString());
    }

    /**
     * Always reads exactly the first four entries, none of them bolded; description must have at
     * least four, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public Spanned getBriefDescription() {
        StringBuilder builder = new StringBuilder();
        String textItem;
        for (int i = 0; i < 4; i++) {
            textItem = description[i];

            builder.append("~");
            builder.append(textItem);
            builder.append("<br/>");
        }

        return Html.fromHtml(builder.toString());
    }

    public enum Interval {
        month,
        year
    }

    public static class Price {
        public int amount;
        public String currency_code;

        /**
         * amount counts hundredths of the currency unit, e.g. 499 becomes 4.99.
         */
        public float getPrice() {
            return amount / 100f;
        }

        /**
         * Formats with the device's default locale but the plan's currency; Currency.getInstance
         * throws if the code is unknown.
         */
        public String getPriceStr() {
            NumberFormat f = NumberFormat.getCurrencyInstance();
            f.setCurrency(Currency.getInstance(currency_code));
            return f.format(getPrice());
        }

        /**
         * Appends the currency symbol after the already formatted price, e.g. 499 in USD under a
         * US locale gives $4.99 $.
         */
        public String getDisplayPrice() {
            return String.format("%s %s", getPriceStr(), Currency.getInstance(currency_code).getSymbol());
        }
    }

    public static class SkuResponseBean {
        public List<SkuBeanV3> plans;
    }
}
