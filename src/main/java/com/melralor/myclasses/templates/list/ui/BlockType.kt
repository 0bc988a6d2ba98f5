/*
 * Names three block kinds; the enum carries no fields or behavior.
 */
package com.melralor.myclasses.templates.list.ui

internal enum class BlockType {
    LessThenOneTimeBlock, BetweenOneAndTwoTimeBlock, TwoTimeBlock
}
