/*
 * Models a membership SKU with a billing interval, a price in minor units and a list of
 * description lines. Helpers render the description as HTML spans and the price as a localized
 * currency string. filter narrows a list to one interval and sorts it by price.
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
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;

public class SkuBeanV2 extends BaseBean {
    public enum Interval {
        month,
        year
    }
    public String sku;
    public String title;
    public String[] description;
    public Interval interval;
    public Price price;
    public int allowed_premium;
    public int status;
    public String color;


    @Override
    public boolean equals(Object o) {

        // Compares sku strings only, and needs this.sku to be non-null.
        return (this == o) || (o instanceof SkuBeanV2 && sku.equals(((SkuBeanV2)o).sku));
    }

    public static class Price {
        public int amount;
        public String currency_code;

        /**
         * amount is in hundredths; for example, 999 becomes 9.99.
         */
        public float getPrice() {
            return amount/100.0f;
        }

        public String getDisplayPrice() {
            Currency currency = Currency.getInstance(currency_code);
            return String.format("%s %s", getPriceStr(), currency.getSymbol());
        }

        /**
         * Formats with the default locale's currency pattern. Currency.getInstance throws for a
         * null or unrecognized currency_code.
         */
        public String getPriceStr() {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(currency_code));

            return format.format(getPrice());
        }

    }

    public static class SkuResponseBean {
        public HashMap<String, SkuBeanV2> skus;
        public String[] notes;
    }

    /**
     * Reads exactly the first four lines, so an array shorter than four throws
     * ArrayIndexOutOfBoundsException. Each line gets a "~" prefix and a <br/> break.
     */
    public Spanned getBriefDescription() {
        StringBuilder txt = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            txt.append("~").append(description[i]).append("<br/>");
        }
        return Html.fromHtml(txt.toString());
    }

    /**
     * Renders every line in the same way, bolding only indexes 0 to 2.
     */
    public Spanned getDescriptionSpanned() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < description.length; i++) {
            String line = description[i];
            if (i < 3) {
                line = "<b>"+line+"</b>";
            }
            sb.append("~").append(line).append("<br/>");
        }
        return Html.fromHtml(sb.toString());
    }

    /**
     * Only month picks the monthly format. year, and also a null interval, pick the yearly one.
     */
    public String getFormattedDisplayPriceInLocale(Context context) {
        return context.getString(interval == Interval.month ? R.string.membership_sku_monthly_format : R.string.membership_sku_yearly_format, price.getPriceStr());
    }

    public static List<SkuBeanV2> filter(List<SkuBeanV2> skuList, final Interval period) {
        List<SkuBeanV2> retList = new ArrayList<>();
        for (SkuBeanV2 sku : skuList) {
            if (sku.interval == period)
                retList.add(sku);
        }

        // Sorts ascending by amount. Collections.sort is stable, so equal prices keep their input
        // order.
        Collections.sort(retList, new Comparator<SkuBeanV2>() {
            @Override
            public int compare(SkuBeanV2 lhs, SkuBeanV2 rhs) {
                if (lhs.price.amount > rhs.price.amount)
                    return 1;
                else if (lhs.price.amount < rhs.price.amount)
                    return -1;
                return 0;
            }
        });

        return retList;
    }
}
