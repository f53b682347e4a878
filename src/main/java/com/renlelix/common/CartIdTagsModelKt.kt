@file:JvmName("CartIdTagsModelKt")

package com.renlelix.common

import org.koin.dsl.module

val cartIdTagsModule = module {
	// Koin single: every injection gets one shared model and tag list.
	single {
		CartIdTagsModel()
	}
}
