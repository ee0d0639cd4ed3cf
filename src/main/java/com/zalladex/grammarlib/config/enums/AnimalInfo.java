package com.zalladex.grammarlib.config.enums;

import java.io.Serializable;

/**
 * An animal the dino detail dialog can show: its name and five facts as string resources. The
 * dialog gets it through its arguments, so it is Serializable.
 */
public interface AnimalInfo extends Serializable {
    int getNameResId();

    int getFactResId1();

    int getFactResId2();

    int getFactResId3();

    int getFactResId4();

    int getFactResId5();
}
