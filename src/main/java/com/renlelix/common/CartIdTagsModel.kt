/*
 * Keeps an in-memory list of cart id tags that local edits replace wholesale and a repository
 * fetch can overwrite; a Koin module shares one instance.
 */
package com.renlelix.common

import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.repositories.CartIdTagsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.dsl.module

class CartIdTagsModel {
    private val cartIdTagsRepository: CartIdTagsRepository = CartIdTagsRepository()
    var cartIdTags: List<String> = ArrayList()
        private set

    val isEmpty: Boolean
        get() = cartIdTags.isEmpty()

    val cartIdTagsCount: Int
        get() = cartIdTags.size

    operator fun contains(cartIdTag: String): Boolean {
        return cartIdTags.contains(cartIdTag)
    }

    fun removeCartIdTag(cartIdTag: String) {
        // Drops every equal entry, not only the first.
        this.cartIdTags = this.cartIdTags.filter { it != cartIdTag }
    }

    fun addCartIdTag(cartIdTag: String) {
        // Appends even if the tag is already present, so duplicates are possible.
        this.cartIdTags = this.cartIdTags + cartIdTag
    }

    fun getCartIdListFromServer(): Deferred<Unit> {
        // Awaiting the returned Deferred tells callers when the fetch has finished.
        return CoroutineScope(Dispatchers.Main).async {
            val status = cartIdTagsRepository.getCartIdTags()
            // Any status other than Success leaves the previous list in place.
            if(status == ResultStatus.Success) {
                this@CartIdTagsModel.cartIdTags = cartIdTagsRepository.cartIdTagsList
            }
        }
    }
}

val cartIdTagsModule = module {
	single {
		CartIdTagsModel()
	}
}
