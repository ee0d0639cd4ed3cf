/*
 * Maps each promotion kind to its image, title and description resource through a numeric type
 * that equals its declaration position, 0 to 4; getNumericType exposes that number.
 */
package com.zalladex.grammarlib.config.enums;

import com.zalladex.grammarlib.R;

public enum EnumPromo {
    XMAS(0), EASTER(1), GIFT(2), SUMMER(3), SCHOOL(4);

    private int type;

    EnumPromo(int i) {
        type = i;
    }

    public int getImgResource() {
        switch (type) {
            case 0: return R.drawable.promo_xmas;
            case 1: return R.drawable.promo_easter;
            case 2: return R.drawable.promo_gift2;
            case 3: return R.drawable.promo_summer;
            case 4: return R.drawable.promo_school;
        }
        return 0;
    }

    public int getTitle() {
        switch (type) {
            case 0: return R.string.t_promo_title_xmas;
            case 1: return R.string.t_promo_title_easter;
            case 2: return R.string.t_promo_title_gift;
            case 3: return R.string.t_promo_title_summer;
            case 4: return R.string.t_promo_title_school;
        }
        return 0;
    }

    public int getNumericType() {
        return type;
    }

    public int getDefaultDescription() {
        // XMAS has its own description, and the other four share the discount text.
        switch (type) {
            case 0: return R.string.t_promo_desc_xmas;
            case 1:
            case 2:
            case 3:
            case 4:
                return R.string.t_promo_desc_discount;
        }
        return 0;
    }
}
