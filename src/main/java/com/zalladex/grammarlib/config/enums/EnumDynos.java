package com.zalladex.grammarlib.config.enums;

/**
 * The dinos the streak's milestones uncover, in the order of EnumStreakBadge.
 */
public enum EnumDynos {
    DIMETRODON, COMPSOGNATHUS, VELOCIRAPTOR, TRICERATOPS, PTERODAKTYL, STEGOSAURUS, MOSASAURUS,
    BRONTOSAURUS, TYRANNOSAURUS
}
