package com.zalladex.grammarlib.model;

/**
 * A question set category as a MasterDescriptor (the head of a content file) lists it.
 */
public class MasterDescriptorCategory extends QuestionSetCategory {
}
