/*
 * Describes a promotion as strings: several codes, validity texts, name, description and a
 * background key. getPromoEnum maps promoCode to an EnumPromo. getPromoBackgroundResource picks a
 * drawable, first by promoBackground, then by the enum's image, and last a fixed gift image. Every
 * String field starts as an empty string rather than null.
 */
package com.zalladex.grammarlib.model;

import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.enums.EnumPromo;

public class Promo
{
    /**
     * These five codes are matched exactly and case-sensitively against both promoCode and
     * promoBackground, so "Xmas" matches none.
     */
    public static final String PROMO_CODE_XMAS = "xmas";
    public static final String PROMO_CODE_EASTER = "easter";
    public static final String PROMO_CODE_GIFT = "gift";
    public static final String PROMO_CODE_SUMMER = "summer";
    public static final String PROMO_CODE_SCHOOL = "school";

    public static final String PROMO_DESCR_CODE_XMAS = "xmas";
    public static final String PROMO_DESCR_CODE_LIF4Y = "lif4y";
    public static final String PROMO_DESCR_CODE_DISC = "disc";

    private String lng = "";
    private boolean enabled = false;
    private String validFrom = "";
    private String validTo = "";
    private String name = "";
    private String desc = "";
    private String pcode = "";
    private String pcodeOrig = "";
    private String promoCode = "";
    private String pcode1y = "";
    private String pcode3m = "";
    private String pcode1m = "";
    /**
     * The validity values are kept as raw strings; nothing in this class parses or checks them.
     */
    private String validDays = "";
    private String descrCode = "";
    private String pcodeMulti = "";
    private String pcodeMulti2 = "";
    private String promoBackground = "";

    public EnumPromo getPromoEnum()
    {
        // An empty or unknown code such as "spring" falls through every test and yields null, so
        // callers must handle a null result.
        if (getPromoCode().equals(PROMO_CODE_XMAS)) {
            return EnumPromo.XMAS;
        }
        if (getPromoCode().equals(PROMO_CODE_EASTER)) {
            return EnumPromo.EASTER;
        }
        if (getPromoCode().equals(PROMO_CODE_GIFT)) {
            return EnumPromo.GIFT;
        }
        if (getPromoCode().equals(PROMO_CODE_SUMMER)) {
            return EnumPromo.SUMMER;
        }
        if (getPromoCode().equals(PROMO_CODE_SCHOOL)) {
            return EnumPromo.SCHOOL;
        }
        return null;
    }

    public int getPromoBackgroundResource()
    {
        // A null or empty background skips straight to the enum fallback below.
        if ((promoBackground != null) && (promoBackground.length() > 0)) {
            if (promoBackground.equals(PROMO_CODE_XMAS)) {
                return R.drawable.promo_xmas;
            }
            if (promoBackground.equals(PROMO_CODE_EASTER)) {
                return R.drawable.promo_easter;
            }
            if (promoBackground.equals(PROMO_CODE_GIFT)) {
                // The gift key maps to promo_gift2, the same drawable used as the final default.
                return R.drawable.promo_gift2;
            }
            if (promoBackground.equals(PROMO_CODE_SUMMER)) {
                return R.drawable.promo_summer;
            }
            if (promoBackground.equals(PROMO_CODE_SCHOOL)) {
                return R.drawable.promo_school;
            }
        }
        // Reached also when the background names none of the five codes; for example, background
        // "autumn" with promoCode "easter" returns EASTER's image if its id is above 0, else
        // promo_gift2.
        EnumPromo ep = getPromoEnum();
        if ((ep != null) && (ep.getImgResource() > 0)) {
            return ep.getImgResource();
        }
        return R.drawable.promo_gift2;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getDescrCode()
    {
        return descrCode;
    }

    public String getLng()
    {
        return lng;
    }

    public String getName()
    {
        return name;
    }

    public String getPcode()
    {
        return pcode;
    }

    public String getPcode1m()
    {
        return pcode1m;
    }

    public String getPcode1y()
    {
        return pcode1y;
    }

    public String getPcode3m()
    {
        return pcode3m;
    }

    public String getPcodeMulti()
    {
        return pcodeMulti;
    }

    public String getPcodeMulti2()
    {
        return pcodeMulti2;
    }

    public String getPcodeOrig()
    {
        return pcodeOrig;
    }

    public String getPromoBackground()
    {
        return promoBackground;
    }

    public String getPromoCode()
    {
        return promoCode;
    }

    public String getValidDays()
    {
        return validDays;
    }

    public String getValidFrom()
    {
        return validFrom;
    }

    public String getValidTo()
    {
        return validTo;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setDescrCode(String descrCode)
    {
        this.descrCode = descrCode;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setLng(String lng)
    {
        this.lng = lng;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPcode(String pcode)
    {
        this.pcode = pcode;
    }

    public void setPcode1m(String pcode1m)
    {
        this.pcode1m = pcode1m;
    }

    public void setPcode1y(String pcode1y)
    {
        this.pcode1y = pcode1y;
    }

    public void setPcode3m(String pcode3m)
    {
        this.pcode3m = pcode3m;
    }

    public void setPcodeMulti(String pcodeMulti)
    {
        this.pcodeMulti = pcodeMulti;
    }

    public void setPcodeMulti2(String pcodeMulti2)
    {
        this.pcodeMulti2 = pcodeMulti2;
    }

    public void setPcodeOrig(String pcodeOrig)
    {
        this.pcodeOrig = pcodeOrig;
    }

    public void setPromoBackground(String promoBackground)
    {
        this.promoBackground = promoBackground;
    }

    public void setPromoCode(String promoCode)
    {
        this.promoCode = promoCode;
    }

    public void setValidDays(String validDays)
    {
        this.validDays = validDays;
    }

    public void setValidFrom(String validFrom)
    {
        this.validFrom = validFrom;
    }

    public void setValidTo(String validTo)
    {
        this.validTo = validTo;
    }
}
