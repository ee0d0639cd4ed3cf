/*
 * Defines the nine streak milestone badges, from a 1-day streak up to a 365-day one. Each badge
 * bundles its day threshold, its name string, a normal and an "_sh" badge drawable, its EnumDynos
 * creature, the bonus points it grants and the number of freezes it rewards. Constants are
 * declared in ascending order of both index and milestoneDays. fromIndex maps a stored index back
 * to a constant.
 */
package com.zalladex.grammarlib.config.enums;

import com.zalladex.grammarlib.R;

public enum EnumStreakBadge {
    /**
     * Indexes run 0 to 8 in declaration order, so index equals ordinal() for every constant;
     * milestoneDays rise strictly (1, 3, 7 … 365), and bonusPoints never decrease.
     */
    HATCHLING_AWAKENER(0, 1, R.string.streak_badge_name_0, R.drawable.badge_dimetr, R.drawable.badge_dimetr_sh, EnumDynos.DIMETRODON, 25, 0),
    HATCHLING_KEEPER(1, 3, R.string.streak_badge_name_1, R.drawable.badge_compsog, R.drawable.badge_compsog_sh, EnumDynos.COMPSOGNATHUS, 50, 1),
    RAPTOR_SCOUT(2, 7, R.string.streak_badge_name_2, R.drawable.badge_veloci, R.drawable.badge_veloci_sh, EnumDynos.VELOCIRAPTOR, 100, 1),
    HORNED_DEFENDER(3, 14, R.string.streak_badge_name_3, R.drawable.badge_tricer, R.drawable.badge_tricer_sh, EnumDynos.TRICERATOPS, 200, 1),
    SKY_RIDER(4, 30, R.string.streak_badge_name_4, R.drawable.badge_ptero, R.drawable.badge_ptero_sh, EnumDynos.PTERODAKTYL, 300, 1),
    SPIKED_GUARDIAN(5, 60, R.string.streak_badge_name_5, R.drawable.badge_stego, R.drawable.badge_stego_sh, EnumDynos.STEGOSAURUS, 500, 1),
    OCEAN_SOVEREIGN(6, 100, R.string.streak_badge_name_6, R.drawable.badge_mosa, R.drawable.badge_mosa_sh, EnumDynos.MOSASAURUS, 1000, 2),
    TITAN_WHISPERER(7, 180, R.string.streak_badge_name_7, R.drawable.badge_bronto, R.drawable.badge_bronto_sh, EnumDynos.BRONTOSAURUS, 1500, 3),
    APEX_LEGEND(8, 365, R.string.streak_badge_name_8, R.drawable.badge_tyrano, R.drawable.badge_tyrano_sh, EnumDynos.TYRANNOSAURUS, 3000, 5);

    public final int index;
    /**
     * Streak length in days at which this badge is reached, e.g. RAPTOR_SCOUT at 7.
     */
    public final int milestoneDays;
    public final int nameResId;
    public final int badgeImageResId;
    public final int badgeShImageResId;
    public final EnumDynos dyno;
    public final int bonusPoints;
    /**
     * Freezes handed out with the badge: 0 for the first badge, 1 for the next five, then 2, 3 and
     * 5.
     */
    public final int freezeReward;

    EnumStreakBadge(int index, int milestoneDays, int nameResId, int badgeImageResId, int badgeShImageResId, EnumDynos dyno, int bonusPoints, int freezeReward) {
        this.index = index;
        this.milestoneDays = milestoneDays;
        this.nameResId = nameResId;
        this.badgeImageResId = badgeImageResId;
        this.badgeShImageResId = badgeShImageResId;
        this.dyno = dyno;
        this.bonusPoints = bonusPoints;
        this.freezeReward = freezeReward;
    }

    /**
     * Linear scan over all constants; any index outside 0..8, such as -1 or 9, returns null, so
     * callers must null-check.
     */
    public static EnumStreakBadge fromIndex(int i) {
        for (EnumStreakBadge badge : values()) {
            if (badge.index == i) return badge;
        }
        return null;
    }

}
