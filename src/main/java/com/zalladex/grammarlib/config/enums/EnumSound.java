/*
 * Maps each sound effect to its raw audio resource through a numeric type equal to its declaration
 * position, 0 to 6; getNumericType returns that number.
 */
package com.zalladex.grammarlib.config.enums;

import com.zalladex.grammarlib.R;

public enum EnumSound {
    CORRECT(0), WRONG(1), LEVEL_COMPLETE(2), GAME_OVER(3), SMASH(4), STAMP(5), FIREWORKS(6);

    private int type;

    EnumSound(int i) {
        type = i;
    }

    public int getSoundResource() {
        // Every constant has a case, so the trailing return 0 only satisfies the compiler.
        switch (type) {
            case 0: return R.raw.correct;
            case 1: return R.raw.wrong;
            case 2: return R.raw.level_complete;
            case 3: return R.raw.game_over;
            case 4: return R.raw.smash;
            case 5: return R.raw.stamp;
            case 6: return R.raw.fireworks;
        }
        return 0;
    }

    public int getNumericType() {
        return type;
    }
}
