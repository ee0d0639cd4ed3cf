package com.zalladex.grammarlib.config.enums;

/**
 * How long a bought product lasts (ProdManager.getProductValidityCode).
 */
public enum EnumProductValidity {
    VALIDITY_1M, VALIDITY_3M, VALIDITY_1Y, VALIDITY_LIFETIME
}
