package com.renlelix.common.enums

import android.util.SparseArray

/**
 * Enum with values bound to an array. Adds a method that
 * returns the enum based on the index passed.
 */
enum class SongVoteEnum(index: Int) {
    DISLIKE(1),
    LIKE(2),
    UNLIKE(3),
    UNDISLIKE(4),
    NONE(0);

    var index: Int
        internal set

    companion object {
        private val array = SparseArray<SongVoteEnum>()
        /**
         * Looks up by the given number, not the ordinal; an unknown number gets null from the
         * SparseArray and throws NullPointerException at the non-null return.
         */
        fun valueOfEnum(index: Int): SongVoteEnum {
            return array[index]
        }

        /**
         * Companion init runs after all constants exist, so every index is registered.
         */
        init {
            for (songVoteEnum in values()) {
                array.put(songVoteEnum.index, songVoteEnum)
            }
        }
    }

    init {
        this.index = index
    }
}
