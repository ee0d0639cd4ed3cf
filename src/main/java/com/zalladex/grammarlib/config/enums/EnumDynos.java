/*
 * Gives each dino's name and its five fact string resources by looking up the RES row at the
 * constant's ordinal and picking a column. RES rows must follow the order of the constants, one
 * row each. A constant added without its row makes every getter throw
 * ArrayIndexOutOfBoundsException.
 */
package com.zalladex.grammarlib.config.enums;

import com.zalladex.grammarlib.R;

/**
 * The dinos the streak's milestones uncover, in the order of EnumStreakBadge.
 */
public enum EnumDynos implements AnimalInfo {
    /**
     * The order is load-bearing: ordinal() selects the RES row. Reordering constants without
     * reordering RES pairs a name with another dino's facts.
     */
    DIMETRODON, COMPSOGNATHUS, VELOCIRAPTOR, TRICERATOPS, PTERODAKTYL, STEGOSAURUS, MOSASAURUS,
    BRONTOSAURUS, TYRANNOSAURUS;

    /** Per dino, in the order of the constants: its name, then its five facts. */
    private static final int[][] RES = {
        {R.string.dyno_dimetrodon, R.string.dyno_dimetrodon_1, R.string.dyno_dimetrodon_2, R.string.dyno_dimetrodon_3, R.string.dyno_dimetrodon_4, R.string.dyno_dimetrodon_5},
        {R.string.dyno_compsognathus, R.string.dyno_compsognathus_1, R.string.dyno_compsognathus_2, R.string.dyno_compsognathus_3, R.string.dyno_compsognathus_4, R.string.dyno_compsognathus_5},
        {R.string.dyno_velociraptor, R.string.dyno_velociraptor_1, R.string.dyno_velociraptor_2, R.string.dyno_velociraptor_3, R.string.dyno_velociraptor_4, R.string.dyno_velociraptor_5},
        {R.string.dyno_triceratops, R.string.dyno_triceratops_1, R.string.dyno_triceratops_2, R.string.dyno_triceratops_3, R.string.dyno_triceratops_4, R.string.dyno_triceratops_5},
        {R.string.dyno_pterodaktyl, R.string.dyno_pterodaktyl_1, R.string.dyno_pterodaktyl_2, R.string.dyno_pterodaktyl_3, R.string.dyno_pterodaktyl_4, R.string.dyno_pterodaktyl_5},
        {R.string.dyno_stegosaurus, R.string.dyno_stegosaurus_1, R.string.dyno_stegosaurus_2, R.string.dyno_stegosaurus_3, R.string.dyno_stegosaurus_4, R.string.dyno_stegosaurus_5},
        {R.string.dyno_mosasaurus, R.string.dyno_mosasaurus_1, R.string.dyno_mosasaurus_2, R.string.dyno_mosasaurus_3, R.string.dyno_mosasaurus_4, R.string.dyno_mosasaurus_5},
        {R.string.dyno_brontosaurus, R.string.dyno_brontosaurus_1, R.string.dyno_brontosaurus_2, R.string.dyno_brontosaurus_3, R.string.dyno_brontosaurus_4, R.string.dyno_brontosaurus_5},
        {R.string.dyno_tyrannosaurus, R.string.dyno_tyrannosaurus_1, R.string.dyno_tyrannosaurus_2, R.string.dyno_tyrannosaurus_3, R.string.dyno_tyrannosaurus_4, R.string.dyno_tyrannosaurus_5},
    };

    @Override
    public int getNameResId() {
        // Column 0 is the name: TRICERATOPS has ordinal 3, so this returns RES[3][0], which is
        // R.string.dyno_triceratops.
        return RES[ordinal()][0];
    }

    @Override
    public int getFactResId1() {
        // Columns 1 to 5 hold the facts in order, so fact n is RES[ordinal()][n].
        return RES[ordinal()][1];
    }

    @Override
    public int getFactResId2() {
        return RES[ordinal()][2];
    }

    @Override
    public int getFactResId3() {
        return RES[ordinal()][3];
    }

    @Override
    public int getFactResId4() {
        return RES[ordinal()][4];
    }

    @Override
    public int getFactResId5() {
        // Column 5 is the last, so every row needs six entries or this getter throws.
        return RES[ordinal()][5];
    }
}
