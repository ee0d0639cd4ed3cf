package com.zalladex.grammarlib.model;

/**
 * One test's line in a plan's statistics (Stat). Nothing reads or writes its values yet.
 */
public class StatTest {
}
